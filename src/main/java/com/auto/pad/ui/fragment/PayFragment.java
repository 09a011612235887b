/*
 * Shows a payment QR code for one product order, waits for the payment result, then reports
 * success or sends the user back. The factory stores the callbacks, pay way, taste and price.
 * applyData renders the price and, through loadDataInfo, asks the presenter either to create a
 * mini-program order (pay way 0, followed by an applet QR request) or to fetch a WeChat or Alipay
 * QR directly (pay way 1 or 2). Once a QR arrives it is drawn and a WebSocket keyed by the order
 * id is opened, and its callbacks start a 3 s poll. The first SUCCESS from the socket or from HTTP
 * sets isPaymentResult and notifies both callbacks, while the countdown or the back button cancels
 * the order instead.
 */
package com.auto.pad.ui.fragment;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.auto.pad.R;
import com.auto.pad.base.AppData;
import com.auto.pad.callback.BaseInterface;
import com.auto.pad.constant.Constants;
import com.auto.pad.manager.ConfigManager;
import com.auto.pad.model.net.base.BaseBean;
import com.auto.pad.model.net.bean.AppletQRBean;
import com.auto.pad.model.net.bean.CreateAppletOrderBean;
import com.auto.pad.model.net.bean.GetDeviceInfoBean;
import com.auto.pad.model.net.bean.PayQRBean;
import com.auto.pad.model.net.bean.RequestPayResultBean;
import com.auto.pad.model.net.body.AppletQRBody;
import com.auto.pad.model.net.body.CancelOrderBody;
import com.auto.pad.model.net.body.CreateOrderAppletBody;
import com.auto.pad.model.net.body.GetPayResultBody;
import com.auto.pad.model.net.body.OrderParamEncrypt;
import com.auto.pad.model.net.body.PayQRBody;
import com.auto.pad.model.net.body.RequestPayResultBody;
import com.auto.pad.mvp.contract.BaseContract;
import com.auto.pad.mvp.presenter.PayPresenter;
import com.auto.pad.net.manager.WsPayManager;
import com.auto.pad.net.ws.WsManager;
import com.auto.pad.net.ws_interface.IWsPayProcess;
import com.auto.pad.ui.base.BaseFragment;
import com.auto.pad.utils.L;
import com.auto.pad.utils.PictureUtils;
import com.auto.pad.utils.QRUtils;
import com.auto.pad.utils.RxTimer;
import com.auto.pad.utils.secret.RsaUtils;
import com.blankj.utilcode.util.GsonUtils;

/**
 * @info: 支付 二维码。
 */
public class PayFragment extends BaseFragment implements BaseContract.PayView {

    @BindView(R.id.btn_back_previous_page)
    Button mBtnBackPreviousPage;
    @BindView(R.id.tv_timer_info)
    TextView mTvTimerInfo;
    @BindView(R.id.img_pay_qr)
    ImageView mImgPayQR;
    @BindView(R.id.tv_pay_price)
    TextView mTvPayPrice;
    /**
     * Receives the order id when payment succeeds, just before onClickCallBack gets PAY_SUCCESS.
     */
    BaseInterface.OnSynchroCallBack onSynchroCallBack;
    // 业务回调
    BaseInterface.OnClickCallBack onClickCallBack;
    /**
     * Set from the QR response for pay way 1 or 2, or from the created applet order for pay way 0;
     * it stays null until then, so a cancel sent before any response carries a null id.
     */
    private String mOrderId;
    private String mCodeUrl;
    /**
     * 0 selects the mini-program flow and 1 or 2 the direct QR flow; with any other value
     * loadDataInfo sends no request.
     */
    private int mPayWay;
    private String mTaste;
    private float mPrice;
    /**
     * Both the socket message and the HTTP poll can report success, so this flag makes only the
     * first report count.
     */
    private boolean isPaymentResult =false;
    BaseContract.PayPresenter mPresenter;
    WsManager mWsManager;
    /**
     * Chooses the poll channel in startGetPayResult: 1 sends the query over the socket, 2 falls
     * back to HTTP, and 0 sends nothing.
     */
    private int wsConnectState = 0; //0 正在执行  1 已经连接  2 已断开连接
    /**
     * The price given here is only displayed in applyData; the amount sent to the server is taken
     * from the device info row in loadDataInfo.
     */
    public static PayFragment getInstance(BaseInterface.OnClickCallBack onClick,
                                          BaseInterface.OnSynchroCallBack onSynchroCallBack,int payWay,String taste,float price){
        PayFragment payFragment=new PayFragment();
        payFragment.onSynchroCallBack = onSynchroCallBack;
        payFragment.onClickCallBack = onClick;
        payFragment.mPayWay = payWay;
        payFragment.mTaste = taste;
        payFragment.mPrice = price;
        return payFragment;
    }
    @Override
    protected int getLayoutView() {
        return R.layout.fragment_pay;
    }

    @Override
    protected int getLayoutView1024x768() {
        return R.layout.fragment_pay_1024x768;
    }
    @Override
    public void onResume() {
        super.onResume();
        // The countdown restarts on every resume: onTick shows the remaining seconds and onFinish
        // cancels the order.
        startTimer(onClickTimer);
    }
    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    protected void setListener() {
        L.d("isViewCreated->" + isViewCreated);
        // The loading view stays up until the cancel response arrives, and both its success and
        // failure handlers hide it and go back to the previous page.
        mBtnBackPreviousPage.setOnClickListener(view -> {
            showLoadingView();
            mPresenter.loadCancelOrder(new CancelOrderBody(mOrderId));
        });
    }

    /**
     * 定时器的回调
     */
    BaseInterface.OnClickTimer onClickTimer = new BaseInterface.OnClickTimer() {

        @Override
        public void onTick(long millisUntilFinished) {
            //更新剩余秒数
            int secondsLeft = (int) (millisUntilFinished / 1000);
            // The remaining time is truncated to whole seconds, so 9,999 ms shows as 9S; the null
            // check covers ticks that arrive after unbind has cleared the view.
            if (mTvTimerInfo != null) {
                mTvTimerInfo.setText(secondsLeft + "S");
            }
        }

        // Cancels only while the page is visible; hiding the page cancels the timer in
        // onHiddenChanged anyway.
        @Override
        public void onFinish() {
            //当支付页面没隐藏的时候，走取消订单
            if (!isHidden()) {
                //取消订单
                mPresenter.loadCancelOrder(new CancelOrderBody(mOrderId));
            }
        }
    };

    @Override
    protected void findView() {
        // Every request below goes through this presenter, and its results come back to the
        // matching on...Success or on...Fail method of this class.
        mPresenter = new PayPresenter(this);
    }

    @Override
    protected void applyData() {
        String info = String.format(getResources().getString(R.string.pay_price_s), String.valueOf(mPrice));
        Spannable spannable = new SpannableString(info);
        // The formatted price text must contain ¥. For example, if the text were "¥12.5", split is
        // 0, the ¥ alone gets the 28 px size span and "12.5" (index 1 to the end) is bold.
        int split = info.indexOf("¥");
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(28);
        spannable.setSpan(sizeSpan, split, split + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        spannable.setSpan(styleSpan, split + 1, info.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvPayPrice.setText(spannable);
        // Any exception from building or encrypting the request is only printed, which leaves the
        // QR empty and the countdown as the only way out.
        try {
            loadDataInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadDataInfo() throws Exception {
        GetDeviceInfoBean deviceInfoBean = AppData.sGetDeviceInfoBean;
        // With no device info, or with no rows, no order is requested; otherwise only the first
        // row is used.
        if (deviceInfoBean == null || deviceInfoBean.getRows().size() <= 0) {
            return;
        }
        if(mPayWay == 0){//0 小程序支付
            GetDeviceInfoBean.RowsDTO rowsDTO = deviceInfoBean.getRows().get(0);
            CreateOrderAppletBody requestPayBean = new CreateOrderAppletBody();
            requestPayBean.setProductId(rowsDTO.getEquipmentProductId());
            requestPayBean.setEquipmentNo(rowsDTO.getEquipmentNum());
            requestPayBean.setEquipmentId(rowsDTO.getEquipmentId());
            String publicKey = "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAKoR8mX0rGKLqzcWmOzbfj64K8ZIgOdHnzkXSOVOZbFu/TJhZ7rFAN+eaGkl3C4buccQd/EjEsj9ir7ijT7h96MCAwEAAQ==";

            // The amount is the row price in cents, rounded, so a price of 12.5 becomes 1250. It
            // is turned into JSON together with the pay way and RSA-encrypted with the public key,
            // so the amount is sent only in encrypted form.
            OrderParamEncrypt info = new OrderParamEncrypt(mPayWay, Math.round(rowsDTO.getPrice() * 100.0F));
            String encRsa = RsaUtils.encryptByPublicKey(publicKey, GsonUtils.toJson(info));
            requestPayBean.setDataValue(encRsa);
            requestPayBean.setTaste(mTaste);
            requestPayBean.setAllianceBusinessId(rowsDTO.getAllianceId());
            L.d("小程序-> requestPayBean->" + GsonUtils.toJson(requestPayBean));
            // The response arrives in onLoadCreateOrderAppletSuccess, which then asks for the
            // applet QR.
            mPresenter.loadCreateOrderApplet(requestPayBean);
        }else if(mPayWay == 1 || mPayWay == 2){//1 微信支付 2支付宝支付
            GetDeviceInfoBean.RowsDTO rowsDTO = deviceInfoBean.getRows().get(0);
            PayQRBody payQRBody = new PayQRBody();
            payQRBody.setProductId(rowsDTO.getEquipmentProductId());
            payQRBody.setEquipmentNo(rowsDTO.getEquipmentNum());
            payQRBody.setEquipmentId(rowsDTO.getEquipmentId());
            String publicKey = "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAKoR8mX0rGKLqzcWmOzbfj64K8ZIgOdHnzkXSOVOZbFu/TJhZ7rFAN+eaGkl3C4buccQd/EjEsj9ir7ijT7h96MCAwEAAQ==";

            // Same encrypted amount as in the mini-program branch, e.g. 8.99 becomes 899 cents.
            OrderParamEncrypt info = new OrderParamEncrypt(mPayWay, Math.round(rowsDTO.getPrice() * 100.0F));
            String encRsa = RsaUtils.encryptByPublicKey(publicKey, GsonUtils.toJson(info));
            payQRBody.setDataValue(encRsa);
            payQRBody.setCouponStatus(0);
            payQRBody.setTaste(mTaste);
            payQRBody.setCouponId("");
            payQRBody.setAllianceBusinessId(rowsDTO.getAllianceId());
            L.d("微信OR支付宝-> requestPayBean->" + GsonUtils.toJson(payQRBody));
            // The order id and the code URL both come back in onLoadPayQRSuccess.
            mPresenter.loadPayQR(payQRBody);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        L.d("onDetach()->");
        // The socket is closed on every change of hidden state, on showing as well as on hiding,
        // but the countdown is cancelled only on hiding.
        if (mWsManager != null) {
            WsPayManager.getInstance().closeConnect(mWsManager);
        }
        if (hidden) {
            cancelTimer();
        }
    }

    /**
     * Fragment 卸载的回调
     */
    @Override
    public void onDetach() {
        super.onDetach();
        // Releases what outlives the view: the socket, the countdown and the poll registered under
        // GET_PAY_RESULT.
        if (mWsManager != null) {
            WsPayManager.getInstance().closeConnect(mWsManager);
        }
        cancelTimer();
        removeGetPayResult();
        L.d("onDetach()->");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops both timers again and hides any loading view left by a pending cancel or QR
        // request.
        cancelTimer();
        hideLoading();
        removeGetPayResult();
    }

    /**
     * 判断该fragment是否可见
     *
     * @param isVisibleToUser：true -->> 可见    false -->> 不可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        L.d("setUserVisibleHint->" + isVisibleToUser);
    }

    IWsPayProcess iWsPayProcess = new IWsPayProcess() {
        @Override
        public void onOpen() {
            // Once connected, the poll starts and sends its queries over the socket.
            wsConnectState = 1;
            hideLoadingView();
            startGetPayResult();
        }

        @Override
        public void onClosed(int code, String reason) {
            // No poll is started here; a poll that is already running switches to HTTP requests
            // because the state is now 2.
            wsConnectState = 2;
            L.d("连接关闭");
            hideLoadingView();
        }

        @Override
        public void onFailure(String msg) {
            // A failed connection still starts the poll, but with state 2, so results are fetched
            // over HTTP.
            wsConnectState = 2;
            hideLoadingView();
            L.d("连接错误 ->" + msg);
            startGetPayResult();
        }

        @Override
        public void onMessageResponse(String message) {
            L.d("message->" + message);
            // Success is any message containing SUCCESS. The poll is stopped and the flag set
            // before the callbacks run, so a later tick or HTTP reply does nothing; Accept is sent
            // before the socket is closed.
            if(!isPaymentResult){
                if (!TextUtils.isEmpty(message) && message.contains("SUCCESS")) {
                    removeGetPayResult();
                    isPaymentResult = true;
                    mWsManager.sendMessage("Accept");
                    onSynchroCallBack.onSetOrderInfo(mOrderId);
                    onClickCallBack.onClick(Constants.PAY_SUCCESS);
                    WsPayManager.getInstance().closeConnect(mWsManager);
                }
            }
        }
    };

    /**
     * 显示加载提示
     */
    @Override
    public void showLoadingView() {
        showLoading();
    }

    /**
     * 隐藏加载提示
     */
    @Override
    public void hideLoadingView() {
        hideLoading();
    }

    /**
     * 请求支付二维码成功
     */
    @Override
    public void onLoadPayQRSuccess(PayQRBean response) {
        // The QR is used only when the status equals SUCCESS and both the order id and the code
        // URL are present; otherwise the page waits for the countdown.
        if (response != null && response.getData() != null) {
            if(response.getData().getStatus().equals("SUCCESS")){
                L.d("生成二维码");
                if(!TextUtils.isEmpty(response.getData().getOrderId()) && !TextUtils.isEmpty(response.getData().getCodeUrl())){
                    mOrderId = response.getData().getOrderId();
                    mCodeUrl = response.getData().getCodeUrl();
                    showLoadingView();
                    // The code URL is drawn as a QR with size argument 218, and the socket URL is
                    // the configured base URL with the order id appended.
                    PictureUtils.loadingPicture(getContext(),mImgPayQR, QRUtils.createQRCode(mCodeUrl, 218));
                    mWsManager = WsPayManager.getInstance().createConnectWebSocket(ConfigManager.INSTANCE.getConfig().getWsPlayUrl() + response.getData().getOrderId(), iWsPayProcess);
                    mWsManager.startConnect();
                }
            }
        }
    }

    /**
     * 请求支付二维码失败
     */
    @Override
    public void onLoadPayQRFail(int code, String e) {
        L.d("获取付款二维码失败->" + code + ":" + e);
        // A failed QR request is passed to the caller as PAY_FAIL, without a cancel, since no
        // order id has been received.
        onClickCallBack.onClick(Constants.PAY_FAIL);
    }


    /**
     * 提交小程序 商品订单 成功
     */
    @Override
    public void onLoadCreateOrderAppletSuccess(CreateAppletOrderBean createOrderBean) {
        // The response data itself is the new order id.
        if (createOrderBean == null || TextUtils.isEmpty(createOrderBean.getData())) {
            return;
        }
        L.d("创建订单成功");
        mOrderId = createOrderBean.getData();
        mPresenter.loadAppletQR(new AppletQRBody(mOrderId));
    }

    /**
     * 提交小程序 商品订单 失败
     */
    @Override
    public void onLoadCreateOrderAppletFail(int code, String e) {
        L.d("创建小程序订单->" + code + ":" + e);
        onClickCallBack.onClick(Constants.CREATE_APPLET_FAIL);
    }


    /**
     * 请求小程序支付二维码成功
     */
    @Override
    public void onLoadAppletQRSuccess(AppletQRBean response) {
        if (response == null || TextUtils.isEmpty(response.getData())) {
            return;
        }
        L.d("小程序-> 生成二维码");
        // Here the whole data string is the code URL, and the socket is keyed by the order id kept
        // from order creation.
        mCodeUrl = response.getData();
        showLoadingView();
        PictureUtils.loadingPicture(getContext(),mImgPayQR, QRUtils.createQRCode(mCodeUrl, 218));
        mWsManager = WsPayManager.getInstance().createConnectWebSocket(ConfigManager.INSTANCE.getConfig().getWsPlayUrl() + mOrderId, iWsPayProcess);
        mWsManager.startConnect();
    }

    /**
     * 请求小程序支付二维码 失败
     */
    @Override
    public void onLoadAppletQRFail(int code, String e) {}

    /**
     * 获取支付结果 成功 HTTP
     */
    @Override
    public void onLoadRequestPayResultSuccess(RequestPayResultBean message) {
        L.d("message->" + message);
        if(!isPaymentResult){
            // Follows the same success steps as onMessageResponse, but tests the status field with
            // contains("SUCCESS").
            if (message != null && message.getData() !=null && !TextUtils.isEmpty(message.getData().getStatus()) && message.getData().getStatus().contains("SUCCESS")) {
                removeGetPayResult();
                isPaymentResult = true;
                mWsManager.sendMessage("Accept");
                onSynchroCallBack.onSetOrderInfo(mOrderId);
                onClickCallBack.onClick(Constants.PAY_SUCCESS);
                WsPayManager.getInstance().closeConnect(mWsManager);
            }
        }
    }
    /**
     * 获取支付结果 失败 HTTP
     */
    @Override
    public void onLoadRequestPayResultFail(int code, String msg) {

    }

    /**
     * 取消订单成功
     */
    @Override
    public void onLoadCancelOrderSuccess(BaseBean response) {
        // Success and failure of the cancel both go back to the previous page, so a failed cancel
        // still leaves this page.
        hideLoading();
        L.dw(mOrderId + "-> 取消订单成功");
        if (onClickCallBack != null) {
            onClickCallBack.onClick(Constants.PAGE_BACK_PREVIOUS_PAGE);
        }
    }

    /**
     * 取消订单失败
     */
    @Override
    public void onLoadCancelOrderFail(int code, String e) {
        hideLoading();
        L.dw(mOrderId + "-> 取消订单 - error->" + code + ", mExMsg->" + e);
        if (onClickCallBack != null) {
            onClickCallBack.onClick(Constants.PAGE_BACK_PREVIOUS_PAGE);
        }
    }
    @Override
    public void onLoadReportPayXJResultSuccess(BaseBean response) {}
    @Override
    public void onLoadReportPayXJResultFail(int code, String e) {}
    /**
     * 获取POS付款 成功
     */
    @Override
    public void onLoadCreateOrderPOSSuccess(PayQRBean orderBean) {}
    /**
     * 获取POS付款 失败
     */
    @Override
    public void onLoadCreateOrderPOSFail(int code, String e) {}
    /**
     * 上传POS支付结果 成功
     */
    @Override
    public void onLoadReportPaymentPOSSuccess(BaseBean message) {}
    /**
     * 上传POS支付结果 失败
     */
    @Override
    public void onLoadReportPaymentPOSFail(int code, String e) {}
    /**
     * 规定时间获取支付结果
     */
    private final String GET_PAY_RESULT = "GET_PAY_RESULT"; // 获取支付结果
    /**
     * Registers under GET_PAY_RESULT with a 3000 ms period. Each tick first checks the flag and
     * then picks socket or HTTP by wsConnectState, doing nothing while it is 0.
     */
    private void startGetPayResult() {
        RxTimer.getInstance().interval(GET_PAY_RESULT, 1000 * 3, new RxTimer.IRxNext() {
            @Override
            public void doNext(long number) {
                // 判断是否支付成功
                if(isPaymentResult){
                    removeGetPayResult();
                }else{// 支付不成功才走
                    if(wsConnectState == 1){
                        String sRequest = GsonUtils.toJson(new GetPayResultBody(mOrderId,"0"));
                        L.d("获取支付结果->" + sRequest);
                        mWsManager.sendMessage(sRequest);
                    }else if(wsConnectState == 2){
                        L.d("请求获取支付结果 - 获取支付结果->" + mOrderId);
                        mPresenter.loadRequestPayResult(new RequestPayResultBody(mOrderId));
                    }
                }
            }
        });
    }
    private void removeGetPayResult() {
        // Called on success, from the flag check in the poll, and from onDetach and onDestroy.
        RxTimer.getInstance().cancel(GET_PAY_RESULT);
    }
}
