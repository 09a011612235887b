/*
 * Declares the Retrofit service for the device's backend calls: device data, payment orders,
 * reports, payment options, advertisements, update checks and file uploads. Each method returns an
 * RxJava Observable for a relative ApiUrl path, which Retrofit resolves against the base URL of
 * the instance it is created from, as OKHttpUpdateHttpService does through RetrofitManager.
 * Several endpoints are declared twice on the same path, and Java picks the overload by argument
 * type. The uploadFileToServer methods take a full address through @Url and return the Retrofit
 * Response, so callers can read the status code.
 */
package com.auto.pad.net.request.api;

import com.auto.pad.entity.UploadFileBean;
import com.auto.pad.model.entity.AdvertisementBean;
import com.auto.pad.model.entity.PaymentPayCurrencyBean;
import com.auto.pad.model.entity.PaymentPayCurrencyByEquipmentIdBean;
import com.auto.pad.model.entity.PaymentPayWayBean;
import com.auto.pad.model.entity.PaymentPayWayByEquipmentIdBean;
import com.auto.pad.model.net.CheckUpdateBean;
import com.auto.pad.model.net.base.BaseBean;
import com.auto.pad.model.net.bean.AppletQRBean;
import com.auto.pad.model.net.bean.CreateAppletOrderBean;
import com.auto.pad.model.net.bean.GetDeviceInfoBean;
import com.auto.pad.model.net.bean.PadDeviceBean;
import com.auto.pad.model.net.bean.PayQRBean;
import com.auto.pad.model.net.bean.RequestPayResultBean;
import com.auto.pad.model.net.body.AlarmBody;
import com.auto.pad.model.net.body.AppletQRBody;
import com.auto.pad.model.net.body.CancelOrderBody;
import com.auto.pad.model.net.body.CreateOrderAppletBody;
import com.auto.pad.model.net.body.EquipmentIdBody;
import com.auto.pad.model.net.body.GetDeviceInfoBody;
import com.auto.pad.model.net.body.LogReportBody;
import com.auto.pad.model.net.body.MaterialBody;
import com.auto.pad.model.net.body.POSReportPaymentBody;
import com.auto.pad.model.net.body.PayQRBody;
import com.auto.pad.model.net.body.ProductionReportBody;
import com.auto.pad.model.net.body.RegisterBody;
import com.auto.pad.model.net.body.RequestPayBody;
import com.auto.pad.model.net.body.RequestPayResultBody;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * Retrofit builds an implementation of this interface at runtime through create. No request is
 * sent until the returned Observable is subscribed.
 */
public interface Api {
    /**************************获取设备信息*************************/
    @POST(ApiUrl.GET_DEVICE_INFO)
    Observable<GetDeviceInfoBean> onLoadDeviceInfo(@Body GetDeviceInfoBody body);

    /**
     * Same path as the body form, but the map entries go into the query string, each value
     * converted with toString. The response type is the same.
     */
    @POST(ApiUrl.GET_DEVICE_INFO)
    Observable<GetDeviceInfoBean> onLoadDeviceInfo(@QueryMap HashMap<String, Object> params);

    /**************************注册设备*****************************/
    @POST(ApiUrl.REGISTER_DEVICE)
    Observable<PadDeviceBean> onRegisterDevice(@Body RegisterBody body);

    /**
     * Sends only the equipment code, as a query parameter on the registration path. Retrofit
     * leaves the parameter out when the value is null.
     */
    @POST(ApiUrl.REGISTER_DEVICE)
    Observable<PadDeviceBean> onRegisterDevice(@Query("equipmentCode") String equipmentCode);

    /**************************生成订单查询支付扫码*********************/
    //支付
    @POST(ApiUrl.PAY_QR)
    Observable<PayQRBean> onLoadPayQR(@Body RequestPayBody body);

    /**
     * Second form of the order-creation call. A PayQRBody selects this one and a RequestPayBody
     * the one above; both are serialized into the request body by the configured converter.
     */
    @POST(ApiUrl.PAY_QR)
    Observable<PayQRBean> onLoadPayQR(@Body PayQRBody body);

    /**************************订单状态查询**************************/
    @POST(ApiUrl.GET_PAY_RESULT)
    Observable<RequestPayResultBean> onLoadRequestPayResult(@Body RequestPayResultBody body);

    /**************************上传生产数据**************************/
    @POST(ApiUrl.PRODUCTION_REPORT)
    Observable<PayQRBean> onLoadProductionReport(@QueryMap HashMap<String, Object> params);

    /**
     * Same path as the query-map form above, but this body form yields a BaseBean while the query
     * form yields a PayQRBean.
     */
    @POST(ApiUrl.PRODUCTION_REPORT)
    Observable<BaseBean> onLoadProductionReport(@Body ProductionReportBody body);

    /**************************查询微信小程序二维码**************************/
    @POST(ApiUrl.GET_APPLET_QR)
    Observable<AppletQRBean> onLoadAppletQR(@Body AppletQRBody body);

    /**************************生成小程序订单*************************/
    @POST(ApiUrl.CREATE_ORDER_APPLET)
    Observable<CreateAppletOrderBean> onLoadCreateOrder(@Body CreateOrderAppletBody body);

    /**
     * Takes the same RequestPayBody type as onLoadPayQR, so one body object can create either a
     * mini-program order or a payment QR order.
     */
    @POST(ApiUrl.CREATE_ORDER_APPLET)
    Observable<CreateAppletOrderBean> onLoadCreateOrder(@Body RequestPayBody body);

    /**************************取消小程序订单*************************/
    @POST(ApiUrl.CANCEL_ORDER)
    Observable<BaseBean> onLoadCancelOrder(@Body CancelOrderBody body);

    /**************************日志**************************/
    @POST(ApiUrl.LOG_REPORT)
    Observable<BaseBean> onLoadLogReport(@Body LogReportBody body);

    /****************************物料******************************/
    @POST(ApiUrl.REPORT_MATERIAL)
    Observable<BaseBean> onLoadReportMaterial(@Body List<MaterialBody> materials);

    /** ******************************上传日志***************************/
    @POST(ApiUrl.LOG_REPORT)
    Observable<BaseBean> onLoadLogReport(@Body List<LogReportBody> bodies);

    /** ******************************获取支付方式***************************/
    @GET(ApiUrl.GET_PAYMENT_PAY_WAY)
    Observable<PaymentPayWayBean> onGetPaymentPayWay();
    /** ******************************获取支付货币***************************/
    @GET(ApiUrl.GET_PAYMENT_PAY_CURRENCY)
    Observable<PaymentPayCurrencyBean> onGetPaymentPayCurrency();
    /******************************通过设备ID获取支付方式***************************/
    @POST(ApiUrl.GET_PAYMENT_BY_EQUIPMENT_ID)
    Observable<PaymentPayWayByEquipmentIdBean> onGetPaymentPayWayByEquipmentId( @Body EquipmentIdBody body);
    /******************************通过设备ID获取支付货币***************************/
    @POST(ApiUrl.GET_CURRENCY_BY_EQUIPMENT_ID)
    Observable<PaymentPayCurrencyByEquipmentIdBean> onGetCurrencyPayWayByEquipmentId( @Body EquipmentIdBody body);
    /** ******************************检测更新***************************/
    @GET(ApiUrl.CHECK_UPDATE)
    Observable<CheckUpdateBean> checkUpdateByGet();

    @GET(ApiUrl.CHECK_UPDATE)
    Observable<CheckUpdateBean> checkUpdateByPost();
    /**
     * 传输文件
     */
    @POST
    @Multipart
    Observable<Response<UploadFileBean>> uploadFileToServer(@Url String url, @Part MultipartBody.Part part);
    /**
     * 传输文件
     */
    @PUT
    Observable<Response<UploadFileBean>> uploadFileToServer(@Url String url, @Body RequestBody requestBody);

/******************************获取 广告栏***************************/
    @GET(ApiUrl.ADVERTISEMENT)
    Observable<AdvertisementBean> onAdvertisement();

    /*************************上报故障*********************/
    @POST(ApiUrl.REPORT_ALARM)
    Observable<BaseBean> onReportAlarm(@Body AlarmBody body);

    /** ***************************POS机上报支付****************************/
    @POST(ApiUrl.REPORT_POS_PAYMENT)
    Observable<BaseBean> onReportPosPayment(@Body POSReportPaymentBody body);
    /** ***************************新景上报支付****************************/
    @POST(ApiUrl.REPORT_XJ_RESULT)
    Observable<BaseBean> onReportXJPayment(@Body POSReportPaymentBody body);
}
