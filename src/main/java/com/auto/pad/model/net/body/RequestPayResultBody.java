/*
 * Wraps one order id, set by constructor or setter and read only through toString.
 */
package com.auto.pad.model.net.body;

public class RequestPayResultBody {

    private String orderId;

    /**
     * Leaves orderId null until setOrderId is called.
     */
    public RequestPayResultBody() {
    }

    public RequestPayResultBody(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public String toString() {
        return "RequestPayResultBody{" +
                "orderId='" + orderId + '\'' +
                '}';
    }
}
