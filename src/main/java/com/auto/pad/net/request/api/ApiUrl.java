package com.auto.pad.net.request.api;

/**
 * 网络请求URL
 */
public class ApiUrl {
    //获取设备信息
    public final static String GET_DEVICE_INFO = "system/equipment/product/list";

    //注册设备
    public final static String REGISTER_DEVICE = "system/equipment/checkSerial";

    //生成订单查询支付扫码
    public final static String PAY_QR= "payment/pay/createOrder";

    //订单状态查询
    public final static String GET_PAY_RESULT = "payment/pay/selectOrderStatus";

    //上传生产数据
    public final static String PRODUCTION_REPORT = "payment/pay/updateOrderStatus";

    //查询微信小程序二维码
    public final static String GET_APPLET_QR = "payment/pay/miniProgramParameter";

    //生成小程序订单
    public final static String CREATE_ORDER_APPLET = "payment/pay/beForehandCreateOrder";

    //取消小程序订单
    public final static String CANCEL_ORDER = "payment/pay/closeOrder";

    //日志上报
    public final static String LOG_REPORT = "system/monitor/add";

    //物料上报
    public final static String REPORT_MATERIAL = "system/equipmentMaterial/add";
    //故障上报
    public final static String REPORT_ALARM = "system/breakdown/padReport";
    //获取支付方式
    public final static String GET_PAYMENT_PAY_WAY = "system/dict/data/type/payment_pay_way";
    //获取支付货币
    public final static String GET_PAYMENT_PAY_CURRENCY = "system/dict/data/type/payment_pay_currency";
    //根据设备ID获取启用的支付方式
    public final static String GET_PAYMENT_BY_EQUIPMENT_ID = "system/equipment/payment/getPublishedByEquipmentId";
    //根据设备ID获取启用的支付货币
    public final static String GET_CURRENCY_BY_EQUIPMENT_ID = "system/equipment/currency/getPublishedByEquipmentId";
    //检查更新
    public final static String CHECK_UPDATE = "system/appVersion/queryVersion";
    //pos支付结果上报
    public final static String REPORT_POS_PAYMENT = "payment/pay/posPayCallback";
    //新景上报支付结果
    public final static String REPORT_XJ_RESULT = "payment/pay/xjPayCallback";
    //广告
    public final static String  ADVERTISEMENT = "system/advertisement/appList";
}
