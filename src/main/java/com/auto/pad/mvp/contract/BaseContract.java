/*
 * Groups a view interface and a presenter interface for each screen or reporting task, and each
 * pair names the other through the generic parameters of BaseView and BasePresenter. Presenters
 * expose load or report calls that take request bodies, equipment ids or raw maps. Views get
 * outcomes as success callbacks carrying a response bean, or as failure callbacks carrying an int
 * code and a message. Every view inherits the loading show/hide pair. All presenters except
 * ReportMaterialPresenter inherit onDestroy. ReportFaultManager and ReportMaterialManager
 * implement the two reporting presenters.
 */
package com.auto.pad.mvp.contract;

import com.auto.pad.model.entity.AdvertisementBean;
import com.auto.pad.model.entity.PaymentPayCurrencyBean;
import com.auto.pad.model.entity.PaymentPayCurrencyByEquipmentIdBean;
import com.auto.pad.model.entity.PaymentPayWayBean;
import com.auto.pad.model.entity.PaymentPayWayByEquipmentIdBean;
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
import com.auto.pad.model.net.body.GetDeviceInfoBody;
import com.auto.pad.model.net.body.LogReportBody;
import com.auto.pad.model.net.body.MaterialBody;
import com.auto.pad.model.net.body.POSReportPaymentBody;
import com.auto.pad.model.net.body.PayQRBody;
import com.auto.pad.model.net.body.ProductionReportBody;
import com.auto.pad.model.net.body.RegisterBody;
import com.auto.pad.model.net.body.RequestPayBody;
import com.auto.pad.model.net.body.RequestPayResultBody;
import com.auto.pad.mvp.BasePresenter;
import com.auto.pad.mvp.BaseView;

import java.util.HashMap;
import java.util.List;

/**
 * @Description: 契约类
 */
public class BaseContract {

    /**
     * 广告
     */
    public interface HomeView extends BaseView<HomePresenter> {
        /**
         * Home pairs advertisement loading with the device registration check; the check's success
         * delivers a PadDeviceBean, the same type the Welcome, Register and Category views
         * receive.
         */
        void loadAdvertisementFail(int code, String msg);
        void loadAdvertisementSuccess(AdvertisementBean advertisementBean);
        void onLoadRegisterDeviceVerificationSuccess(PadDeviceBean deviceBean);
        void onLoadRegisterDeviceVerificationFail(int code, String msg);
    }

    public interface HomePresenter extends BasePresenter<HomeView> {

        void loadAdvertisement();

        void loadRegisterDeviceVerification(RegisterBody registerBody);
    }

    /**
     * Welcome, Register and Maintain views receive payment way and currency as the ByEquipmentId
     * bean types, unlike CategoryView, which gets the plain PaymentPayWayBean and
     * PaymentPayCurrencyBean.
     */
    public interface WelcomeView extends BaseView<WelcomePresenter> {
        void onLoadRegisterDeviceVerificationSuccess(PadDeviceBean padDeviceBean);
        void onLoadRegisterDeviceVerificationFail(int code, String msg);

        //加载支付方式
        void onLoadPaymentWaySuccess(PaymentPayWayByEquipmentIdBean payWayBean);
        void onLoadPaymentWayFail(int code, String msg);

        void onLoadCurrencySuccess(PaymentPayCurrencyByEquipmentIdBean payCurrencyBean);
        void onLoadCurrencyFail(int code, String msg);
    }

    public interface WelcomePresenter extends BasePresenter<WelcomeView> {
        /**
         * Payment way and currency are keyed by the equipment id, as in RegisterPresenter and
         * MaintainPresenter.
         */
        void loadRegisterDeviceVerification(RegisterBody registerBody);

        //加载支付方式
        void loadPaymentWay(String equipmentId);
        void loadCurrency(String equipmentId);
    }

    public interface RegisterView extends BaseView<RegisterPresenter> {
        void onLoadRegisterDeviceSuccess(PadDeviceBean deviceBean);
        void onLoadRegisterDeviceFail(int code, String msg);

        //加载支付方式
        void onLoadPaymentWaySuccess(PaymentPayWayByEquipmentIdBean payWayBean);
        void onLoadPaymentWayFail(int code, String msg);

        void onLoadCurrencySuccess(PaymentPayCurrencyByEquipmentIdBean payCurrencyBean);
        void onLoadCurrencyFail(int code, String msg);
    }

    /**
     * Register calls loadRegisterDevice rather than loadRegisterDeviceVerification, and its
     * outcome arrives through onLoadRegisterDeviceSuccess or Fail instead of the verification
     * callbacks.
     */
    public interface RegisterPresenter extends BasePresenter<RegisterView> {
        void loadRegisterDevice(RegisterBody registerBody);
        /**
         * Registration can be sent as a full RegisterBody or as an equipment code alone.
         */
        void loadRegisterDevice(String equipmentCode);
        //加载支付方式
        void loadPaymentWay(String equipmentId);
        void loadCurrency(String equipmentId);

    }

    /**
     * Category gathers five results (payment way, registration verification, currency, device info
     * and advertisement), each as a success/fail pair; its advertisement callbacks lack the onLoad
     * prefix, as in HomeView.
     */
    public interface CategoryView extends BaseView<CategoryPresenter> {
        void onLoadPaymentPayWaySuccess(PaymentPayWayBean paymentPayWayBean);
        void onLoadPaymentPayWayFail(int code, String message);

        void onLoadRegisterDeviceVerificationSuccess(PadDeviceBean padDeviceBean);
        void onLoadRegisterDeviceVerificationFail(int code, String message);

        void onLoadPaymentCurrencySuccess(PaymentPayCurrencyBean paymentPayCurrencyBean);
        void onLoadPaymentCurrencyFail(int code, String message);

        void onLoadGetDeviceInfoSuccess(GetDeviceInfoBean getDeviceInfoBean);
        void onLoadGetDeviceInfoFail(int code, String message);

        void loadAdvertisementSuccess(AdvertisementBean advertisementBean);
        void loadAdvertisementFail(int code, String message);
    }

    public interface CategoryPresenter extends BasePresenter<CategoryView> {
        /**
         * Three loads take the isShowDialog flag, and the registration check has overloads both
         * with and without it.
         */
        void loadPaymentPayWay(boolean isShowDialog);
        void loadRegisterDeviceVerification(RegisterBody registerBody);
        void loadRegisterDeviceVerification(RegisterBody registerBody, boolean isShowDialog);
        void loadPaymentPayCurrency(boolean isShowDialog);

        /**
         * Device info can be requested with a typed GetDeviceInfoBody or a HashMap of fields;
         * MaintainPresenter offers only the map form.
         */
        void loadGetDeviceInfo(GetDeviceInfoBody getDeviceInfoBody);
        void loadGetDeviceInfo(HashMap<String, Object> body);
        void loadAdvertisement();
    }

    public interface ProductionView extends BaseView<ProductionPresenter> {
        /**
         * Production reporting returns a bare BaseBean rather than a dedicated response bean.
         */
        void onLoadProductionSuccess(BaseBean baseBean);
        void onLoadProductionFail(int code, String message);
    }

    public interface ProductionPresenter extends BasePresenter<ProductionView> {
        void loadProduction(ProductionReportBody productionReportBody);
        /**
         * As with device info, the report accepts either a ProductionReportBody or a map.
         */
        void loadProduction(HashMap<String, Object> body);
    }

    /**
     * Pay collects the payment outcomes: payment QR, applet QR and order creation, POS order
     * creation and report, XJ report, pay-result request and cancellation.
     */
    public interface PayView extends BaseView<PayPresenter> {
        void onLoadPayQRSuccess(PayQRBean payQRBean);
        void onLoadPayQRFail(int code, String message);
        void onLoadReportPaymentPOSSuccess(BaseBean baseBean);
        void onLoadReportPaymentPOSFail(int code, String message);
        void onLoadReportPayXJResultSuccess(BaseBean baseBean);
        void onLoadReportPayXJResultFail(int code, String message);

        void onLoadAppletQRSuccess(AppletQRBean appletQRBean);
        void onLoadAppletQRFail(int code, String message);

        void onLoadCreateOrderPOSSuccess(PayQRBean payQRBean);
        void onLoadCreateOrderPOSFail(int code, String message);

        void onLoadCreateOrderAppletSuccess(CreateAppletOrderBean createAppletOrderBean);
        void onLoadCreateOrderAppletFail(int code, String message);

        void onLoadRequestPayResultSuccess(RequestPayResultBean payResultBean);
        void onLoadRequestPayResultFail(int code, String message);
        void onLoadCancelOrderSuccess(BaseBean baseBean);
        void onLoadCancelOrderFail(int code, String message);
    }

    public interface PayPresenter extends BasePresenter<PayView> {
        void loadCancelOrder(CancelOrderBody cancelOrderBody);
        void loadPayQR(PayQRBody payQRBody);
        /**
         * Both report loads take the same POSReportPaymentBody; only the method chosen tells the
         * two reports apart.
         */
        void loadReportPayment(POSReportPaymentBody reportPaymentBody);
        void loadReportXJPayment(POSReportPaymentBody reportPaymentBody);

        void loadCreateOrderApplet(CreateOrderAppletBody createOrderAppletBody);
        /**
         * Applet orders, like loadPayQR below, can be created from a dedicated body or from a
         * shared RequestPayBody.
         */
        void loadCreateOrderApplet(RequestPayBody requestPayBody);
        void loadRequestPayResult(RequestPayResultBody requestPayResultBody);
        /**
         * loadPayPOS takes the same PayQRBody as loadPayQR.
         */
        void loadPayPOS(PayQRBody payQRBody);

        void loadPayQR(RequestPayBody requestPayBody);

        void loadAppletQR(AppletQRBody appletQRBody);
    }

    /**
     * Extending the raw BasePresenter gives this presenter onDestroy but no view type;
     * ReportFaultManager implements it and only logs outcomes.
     */
    public interface LogReportPresenter extends BasePresenter {
        void loadLogReport(LogReportBody logReportBody);
        /**
         * The list form sends several entries in one request; ReportFaultManager uses it for one
         * LogReportBody per active fault code.
         */
        void loadLogReport(List<LogReportBody> list);
    }

    /**
     * Extends no base interface, so ReportMaterialManager, which implements it, need not provide
     * onDestroy.
     */
    public interface ReportMaterialPresenter {
        void loadReportMaterial(List<MaterialBody> list);
    }

    /**
     * 发送设备告警信息
     */
    public interface AlarmReportPresenter extends BasePresenter<AlarmReportView> {
        /**
         * The alarm outcome comes back through AlarmReportView as a bare BaseBean or as a code and
         * message.
         */
        void reportAlarm(AlarmBody alarmBody);
    }

    public interface AlarmReportView extends BaseView<AlarmReportPresenter> {
        void onReportAlarmSuccess(BaseBean baseBean);
        void onReportAlarmFail(int code, String msg);
    }

    /*
    运营维护
     */
    public interface MaintainView extends BaseView<MaintainPresenter>{
        /**
         * Maintain combines the equipment-id payment way and currency results of Welcome and
         * Register with Category's device info result.
         */
        void onLoadPaymentWaySuccess(PaymentPayWayByEquipmentIdBean payWayBean);
        void onLoadPaymentWayFail(int code, String msg);
        void onLoadCurrencySuccess(PaymentPayCurrencyByEquipmentIdBean payCurrencyBean);
        void onLoadCurrencyFail(int code, String msg);
        void onLoadGetDeviceInfoSuccess(GetDeviceInfoBean getDeviceInfoBean);
        void onLoadGetDeviceInfoFail(int code, String message);

    }
    public interface MaintainPresenter extends BasePresenter<MaintainView>{
        void loadPaymentWay(String equipmentId);
        void loadCurrency(String equipmentId);
        /**
         * Only the HashMap form of the device-info request exists here.
         */
        void loadGetDeviceInfo(HashMap<String, Object> getDeviceInfoBody);
    }
}
