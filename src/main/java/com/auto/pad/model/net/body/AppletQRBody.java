/*
 * Wraps one order id, set by constructor or setter; the class has no getter, so toString is its
 * only reader.
 */
package com.auto.pad.model.net.body;

public class AppletQRBody {

    private String orderId;

    public AppletQRBody() {
    }

    public AppletQRBody(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public String toString() {
        return "AppletQRBody{" +
                "orderId='" + orderId + '\'' +
                '}';
    }
}
