/*
 * Reports the outcome of producing an order as an order id, an int status and a failure reason,
 * each with a setter and a getter.
 */
package com.auto.pad.model.net.body;

public class ProductionReportBody {

    private String orderId;//订单id
    /**
     * 0 until set when the no-argument constructor is used.
     */
    private int status;
    /**
     * Starts as an empty string, so the no-argument constructor yields "" rather than null; the
     * constructor or setter can still store null.
     */
    private String failReason = "";//失败原因

    public ProductionReportBody() {
    }

    /**
     * Replaces the "" default with the given failReason, including null if that is passed.
     */
    public ProductionReportBody(String orderId, int status, String failReason) {
        this.orderId = orderId;
        this.status = status;
        this.failReason = failReason;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setFailReason(String failReason) {
        this.failReason = failReason;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getStatus() {
        return status;
    }

    public String getFailReason() {
        return failReason;
    }

    @Override
    public String toString() {
        return "ProductionReportBody{" +
                "orderId='" + orderId + '\'' +
                ", status=" + status +
                ", failReason='" + failReason + '\'' +
                '}';
    }
}
