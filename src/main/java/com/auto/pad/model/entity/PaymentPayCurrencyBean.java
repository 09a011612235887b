package com.auto.pad.model.entity;

import com.auto.pad.model.net.base.BaseBean;

/**
 * Reply of the currency dictionary; only code and msg are read.
 */
public class PaymentPayCurrencyBean extends BaseBean {
}
