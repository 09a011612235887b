/*
 * Holds a pay way and a pay amount as ints, set only by the constructor; toString prints both
 * unquoted.
 */
package com.auto.pad.model.net.body;

public class OrderParamEncrypt {

    private int payWay;
    private int payAmount;

    public OrderParamEncrypt(int payWay, int payAmount) {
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
