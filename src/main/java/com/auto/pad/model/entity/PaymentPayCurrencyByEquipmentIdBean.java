/*
 * Carries code and msg from BaseBean plus data, whose currencyName names the device's currency;
 * data is null unless the reply set it.
 */
package com.auto.pad.model.entity;

import com.auto.pad.model.net.base.BaseBean;

/**
 * Reply giving the currency published for this device.
 */
public class PaymentPayCurrencyByEquipmentIdBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String currencyName;

        public String getCurrencyName() {
            return currencyName;
        }
    }
}
