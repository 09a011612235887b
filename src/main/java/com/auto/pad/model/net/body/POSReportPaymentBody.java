/*
 * Carries a payment report made of payment time, order id, trade number and dataValue. All are
 * strings, set once in the constructor and read through getters; with no setters they cannot
 * change afterwards.
 */
package com.auto.pad.model.net.body;

public class POSReportPaymentBody {

    private String gmtPayment;
    private String orderId;
    private String tradeNo;
    private String dataValue;

    /**
     * All four parameters are Strings in the order gmtPayment, orderId, tradeNo, dataValue, so a
     * mix-up still compiles.
     */
    public POSReportPaymentBody(String gmtPayment, String orderId, String tradeNo, String dataValue) {
        this.gmtPayment = gmtPayment;
        this.orderId = orderId;
        this.tradeNo = tradeNo;
        this.dataValue = dataValue;
    }

    public String getGmtPayment() {
        return gmtPayment;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public String getDataValue() {
        return dataValue;
    }

    @Override
    public String toString() {
        return "POSReportPaymentBody{" +
                "gmtPayment='" + gmtPayment + '\'' +
                ", orderId='" + orderId + '\'' +
                ", tradeNo='" + tradeNo + '\'' +
                ", dataValue='" + dataValue + '\'' +
                '}';
    }
}
