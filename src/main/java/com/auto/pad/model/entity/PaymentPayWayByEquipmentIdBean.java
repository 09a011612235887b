package com.auto.pad.model.entity;

import com.auto.pad.model.net.base.BaseBean;

import java.util.List;

/**
 * Reply listing the payment ways published for this device.
 */
public class PaymentPayWayByEquipmentIdBean extends BaseBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * "0" mini-program, "1" WeChat, "2" Alipay, "3" POS, "4" Allinpay, "5" cash.
         */
        private String paymentMethodCode;
        private String paymentMethodName;

        public String getPaymentMethodCode() {
            return paymentMethodCode;
        }

        public String getPaymentMethodName() {
            return paymentMethodName;
        }
    }
}
