/*
 * Wraps a single dataValue string, fixed at construction and shown only through toString.
 */
package com.auto.pad.model.net.body;

public class RequestPayBody {

    private String dataValue;

    public RequestPayBody(String dataValue) {
        this.dataValue = dataValue;
    }

    @Override
    public String toString() {
        return "RequestPayBody{" +
                "dataValue='" + dataValue + '\'' +
                '}';
    }
}
