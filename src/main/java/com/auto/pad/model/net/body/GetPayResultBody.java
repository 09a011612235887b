package com.auto.pad.model.net.body;

/**
 * Pay WebSocket text frame asking for the payment result of an order.
 */
public class GetPayResultBody {

    private String orderId;
    private String type;

    public GetPayResultBody(String orderId, String type) {
        this.orderId = orderId;
        this.type = type;
    }

    @Override
    public String toString() {
        return "GetPayResultBody{" +
                "orderId='" + orderId + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
