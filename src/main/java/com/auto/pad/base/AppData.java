/*
 * Process-wide static state that other code reads and writes directly: cached device info, payment
 * currency and pay-way list, language header and currency, temperature bounds, and flags. No
 * methods guard access; most fields are volatile so writes show up across threads.
 */
package com.auto.pad.base;

import com.auto.pad.model.entity.PaymentPayCurrencyByEquipmentIdBean;
import com.auto.pad.model.entity.PaymentPayWayByEquipmentIdBean;
import com.auto.pad.model.net.bean.GetDeviceInfoBean;

import java.util.ArrayList;

public class AppData {
    /**
     * device info cache
     */
    public static volatile String sDeviceInfo;
    public static volatile GetDeviceInfoBean sGetDeviceInfoBean;

    public static volatile PaymentPayCurrencyByEquipmentIdBean.DataBean sPaymentCurrency;
    /**
     * Starts as an empty list, so readers can iterate before any pay ways are stored.
     */
    public static volatile ArrayList<PaymentPayWayByEquipmentIdBean.DataBean> sPaymentPayWayList = new ArrayList<>();

    public static volatile String sLanguageHeader;
    public static volatile String sCurrency;

    /**
     * Default bounds are 0 and 200 until something overwrites them.
     */
    public static volatile int sMinTemperature = 0;
    public static volatile int sMaxTemperature = 200;


    public static volatile boolean sIsFirstMake = true;

    /**
     * These view and collection fields are not volatile, unlike the ones above.
     */
    public static int sViewType = 0;
    public static int sViewTypeFlag = -1;

    //是否开启回款
    public static boolean isOpenCollection = false;
    //当前是否正在回款
    public static boolean isCurrentCollection = false;

}
