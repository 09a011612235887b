/*
 * Request body holding only the order id to close; toString gives a readable form, not the JSON
 * body.
 */
package com.auto.pad.model.net.body;

/**
 * Body of the order close request: {"orderId": ...}.
 */
public class CancelOrderBody {

    private String orderId;

    public CancelOrderBody(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public String toString() {
        return "CancelOrderBody{" +
                "orderId='" + orderId + '\'' +
                '}';
    }
}
