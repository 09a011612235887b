package com.auto.pad.model.net.bean;

import com.auto.pad.model.net.base.BaseBean;

/**
 * Reply of the mini-program order creation; data is the new order id.
 */
public class CreateAppletOrderBean extends BaseBean {
    private String data;

    public String getData() {
        return data;
    }
}
