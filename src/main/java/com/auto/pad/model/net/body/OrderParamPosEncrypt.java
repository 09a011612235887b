/*
 * Pairs an int pay way with a pay amount kept as a String, so the amount's text is kept exactly as
 * given. Both are fixed at construction.
 */
package com.auto.pad.model.net.body;

public class OrderParamPosEncrypt {

    private int payWay;
    private String payAmount;

    public OrderParamPosEncrypt(int payWay, String payAmount) {
        this.payWay = payWay;
        this.payAmount = payAmount;
    }

    @Override
    public String toString() {
        return "OrderParamEncrypt{" +
                "payWay=" + payWay +
                ", payAmount=" + payAmount +
                '}';
    }
}
