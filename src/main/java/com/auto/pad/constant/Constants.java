/*
 * Shared keys and numeric codes: the database name, language keys, Intent extra keys, result and
 * page codes, event ids, and an advertisement timeout. It also holds a mutable static
 * isServiceAlive flag, which unlike the rest is not final.
 */
package com.auto.pad.constant;

public class Constants {


    //key name
    /**
     * 数据库名字
     */
    public static final String DB_NAME = "wlz_pad_db";

    /**
     * 语言
     */
    public static final String CURRENT_LANGUAGE = "current_language";

    /**
     * 国家
     */
    public static final String CURRENT_COUNTRY = "current_country";


    /**
     * Relative path, with no leading slash.
     */
    public static final String PATH_FILE_CONFIG = "system/etc/config.config";


    /**
     * jump strings
     */
    public static final String INTENT_AISLE = "intent_aisle";
    public static final String INTENT_PRO_RESULT = "intent_pro_result";
    public static final String INTENT_PRODUCTION = "intent_production";
    public static final String INTENT_PAY_ENTITY = "intent_pay_entity";
    public static final String INTENT_PAY_WAY = "intent_pay_way";
    public static final String INTENT_PAY_PRICE = "intent_pay_price";
    public static final String INTENT_PAY_FLAG = "intent_pay_FLAG";
    public static final String INTENT_ORDER_ID = "intent_order_id";


    /**
     * Result codes come in success and fail pairs: 37 and 38 here, 34 and 35 for payment.
     */
    public static final int CREATE_APPLET_SUCCESS = 37;
    public static final int CREATE_APPLET_FAIL = 38;

    public static final int PAY_SUCCESS = 34;
    public static final int PAY_FAIL = 35;

    public static final int PRODUCTION_STATUS = 80;


    /**
     * Page codes 1 to 3 run in order; the continue and back codes use unrelated values.
     */
    public static final int PAGE_PAY = 1;
    public static final int PAGE_PRO = 2;
    public static final int PAGE_RESULT = 3;
    public static final int PAGE_CONTINUE_PRO=136;


    public static final int PAGE_BACK_PREVIOUS_PAGE = 152;
    public static final int PAGE_BACK_GO_HOME = 153;


    /***************EventManager 事件**************/

    public static final int MAIN_DEVICE_PRODUCT_UPDATE = 0xF001;

    /**
     * Event ids are hexadecimal, for example 0xF002 equals 61442; each id must stay unique so
     * listeners can tell events apart.
     */
    public static final int MAIN_DEVICE_TEMPERATURE_POT = 0xF002;

    public static final int MAIN_DEVICE_TEMPERATURE_CAKE = 0xF003;

    public static final int MAIN_DEVICE_TEMPERATURE_AMBIENT = 0xF004;

    public static final int MAIN_DEVICE_ACM_RESET = 0xF202;

    public static final int MAIN_DEVICE_REMOTE_CONTROL = 0xF100;

    public static final int MAIN_DEVICE_REMOTE_ACM = 0xF101;

    public static final int MAIN_DEVICE_ACM_ALARM_CHANGE = 0xF400;

    public static final int MAIN_DEVICE_COIN_REFUND_RESULT = 0xF600;

    public static final int MAIN_DEVICE_REMOTE_PRODUCTION_PROGRESS = 0xF201;

    public static final int MAIN_DEVICE_CLEANSE_START = 0xFF01;

    public static final int MAIN_DEVICE_CLEANSE_END = 0xFF02;


    public static final int MAIN_FIRMWARE_UPDATE_CHECK_RESULT = 0xF800;


    /**
     * Stored as a long; its unit is not shown here.
     */
    public static final long ADV_ADVERTISEMENT_TIMEOUT = 1800L;

    //websocket service
    public static boolean isServiceAlive = false;




}
