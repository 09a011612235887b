package com.auto.pad.model.net.bean;

import com.auto.pad.model.net.base.BaseBean;

/**
 * Reply of the mini-program parameter request; data is the text for the QR code.
 */
public class AppletQRBean extends BaseBean {
    private String data;

    public String getData() {
        return data;
    }
}
