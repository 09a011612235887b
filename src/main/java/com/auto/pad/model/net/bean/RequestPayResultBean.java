package com.auto.pad.model.net.bean;

import com.auto.pad.model.net.base.BaseBean;

/**
 * Reply of the order status query; the order is paid when status contains "SUCCESS".
 */
public class RequestPayResultBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String status;

        public String getStatus() {
            return status;
        }
    }
}
