package com.auto.pad.model.net.bean;

import com.auto.pad.model.net.base.BaseBean;

/**
 * Reply of order creation: status ("SUCCESS"), the order id and the QR text for QR payments.
 */
public class PayQRBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String status;
        private String orderId;
        private String codeUrl;

        public String getStatus() {
            return status;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getCodeUrl() {
            return codeUrl;
        }
    }
}
