/*
 * Runs one checkout screen for a vending order. It reads a PayEntity from the launching intent,
 * shows the price, and creates an order through the presenter in a way chosen by payWay: 0 for a
 * mini-program QR, 1, 2 or 4 for a payment QR, 3 for a POS terminal over serial, and 5 for cash
 * through CashWork. Once an order id exists, a WebSocket and a 3000-tick poll watch for a
 * "SUCCESS" status, and the first success opens the production screen. A cancel, a failure, the
 * countdown ending or a short coin refund sends a cancel request and returns to the category
 * screen. The flags mOrderId, resultType, isPaymentResult, wsConnectState and isCoinMoneyLack
 * carry this state between the callbacks. The presenter is built in setListener, so it must exist
 * before applyData starts loading.
 */
package com.auto.pad.ui.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.airbnb.lottie.LottieAnimationView;
import com.auto.pad.R;
import com.auto.pad.base.AppData;
import com.auto.pad.callback.BaseInterface;
import com.auto.pad.constant.Constants;
import com.auto.pad.device.serial.entity.pos.conf.POSAmountReportConf;
import com.auto.pad.device.serial.entity.pos.conf.PosMessageConf;
import com.auto.pad.device.serial.pos.cmd.CMDPosEnum;
import com.auto.pad.device.serial.pos.cmd.PosCmdBuilder;
import com.auto.pad.device.serial.pos.manager.POSSerialManager;
import com.auto.pad.manager.ConfigManager;
import com.auto.pad.manager.MediaPlayerManager;
import com.auto.pad.model.entity.PayEntity;
import com.auto.pad.model.event.EventCoinOut;
import com.auto.pad.model.net.base.BaseBean;
import com.auto.pad.model.net.bean.AppletQRBean;
import com.auto.pad.model.net.bean.CreateAppletOrderBean;
import com.auto.pad.model.net.bean.PayQRBean;
import com.auto.pad.model.net.bean.RequestPayResultBean;
import com.auto.pad.model.net.body.AppletQRBody;
import com.auto.pad.model.net.body.CancelOrderBody;
import com.auto.pad.model.net.body.CreateOrderAppletBody;
import com.auto.pad.model.net.body.GetPayResultBody;
import com.auto.pad.model.net.body.OrderParamEncrypt;
import com.auto.pad.model.net.body.OrderParamPosEncrypt;
import com.auto.pad.model.net.body.POSReportPaymentBody;
import com.auto.pad.model.net.body.PayQRBody;
import com.auto.pad.model.net.body.RequestPayResultBody;
import com.auto.pad.mvp.contract.BaseContract;
import com.auto.pad.mvp.presenter.PayPresenter;
import com.auto.pad.net.manager.WsPayManager;
import com.auto.pad.net.ws.WsManager;
import com.auto.pad.net.ws_interface.IWsPayProcess;
import com.auto.pad.ui.CashWork;
import com.auto.pad.ui.base.BaseActivity;
import com.auto.pad.ui.manager.ActivityManager;
import com.auto.pad.ui.manager.AppARouterManager;
import com.auto.pad.utils.DateUtil;
import com.auto.pad.utils.EDensityUtils;
import com.auto.pad.utils.L;
import com.auto.pad.utils.LottieUtil;
import com.auto.pad.utils.PictureUtils;
import com.auto.pad.utils.QRUtils;
import com.auto.pad.utils.RxTimer;
import com.auto.pad.utils.secret.RsaUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements the PayView callbacks. Each presenter result lands in one of the onLoad methods
 * below, and these drive the next request or the navigation.
 */
public class PayActivity extends BaseActivity implements BaseContract.PayView {

    @BindView(R.id.btn_back_previous_page)
    Button mBtnBackPreviousPage;

    @BindView(R.id.tv_timer_info)
    TextView mTvTimerInfo;

    @BindView(R.id.tv_pay_price)
    TextView mTvPayPrice;

    @BindView(R.id.img_pay_qr)
    ImageView mImgPayQR;

    @BindView(R.id.img_pay_cash)
    ImageView mImgPayCash;

    @BindView(R.id.img_pay_coin_lack)
    ImageView mImgPayCoinLack;

    @BindView(R.id.tv_cash_hint)
    TextView mTvCashHint;

    @BindView(R.id.tv_scan_qr_pay)
    TextView mTvScanQRPay;

    @BindView(R.id.tv_scan_qr_hint)
    TextView mTvScanQrHint;

    @BindView(R.id.lottie_swipe_card_step)
    LottieAnimationView mLottieSwipeCardStep;

    @BindView(R.id.linear_tonglian)
    LinearLayout mLinearTongLian;

    @BindView(R.id.rl_qr)
    RelativeLayout mRlQr;

    /**
     * 支付成功去领取延时
     */
    private final String TIMER_DELAYED_DELIVERY = "socket_send_msg_accept";

    /**
     * 到时间订单自动结束
     */
    private final String TIMER_DELAYED_FINISH = "order_delayed_finish";

    /**
     * Read from the intent in findView. Only applyData checks it for null; every other method
     * dereferences it directly.
     */
    PayEntity mPayEntity;
    BaseContract.PayPresenter mPresenter;
    private String mCodeUrl;
    WsManager mWsManager;
    /**
     * Empty until the server returns an order id. The back button uses it to choose between
     * sending a cancel request and leaving at once. The applet retry clears it before creating a
     * new order.
     */
    private String mOrderId;
    /**
     * Set once, by whichever of the WebSocket reply or the HTTP poll first reports SUCCESS. Both
     * paths check it, so the production screen opens at most once.
     */
    private boolean isPaymentResult = false;

    /**
     * Chooses how each poll tick asks for the result: over the socket while it is 1, over HTTP
     * once it is 2, and not at all while it is still 0.
     */
    private int wsConnectState = 0;   // 0-默认 1-成功 2-失败

    /**
     * 0 means no outcome yet. orderFinish only sends its own cancel while it is still 0, so a
     * manual cancel (1) is not followed by a second cancel request.
     */
    private int resultType = 0;   // 1:手动取消;3.支付失败;4.找零不足

    /**
     * Allows exactly one fresh order when fetching the applet QR fails with code 5010.
     */
    private boolean isAppletRetry = false;  // 小程序二维码获取失败后再来一次的判断

    @Override
    protected void findView() {
        // Returns null if the extra is missing; applyData then shows a toast and loads nothing.
        mPayEntity = (PayEntity) getIntent().getSerializableExtra("intent_pay_entity");
    }

    @Override
    protected void setListener() {
        // Created here rather than in applyData, because loadDataInfo and every cancel path call
        // through it.
        mPresenter = new PayPresenter(this);
        // Loading stays visible until the cancel callback navigates away. Both the success and the
        // failure callbacks call startIntentActivity unless the coin-lack flow has taken over.
        mBtnBackPreviousPage.setOnClickListener(view -> {
            showLoadingView();
            removeGetPayResult();
            // 标记手动取消
            resultType = 1;
            // POS 手动取消操作，停止接受收款指令
            if (mPayEntity.getPayWay() == 3) stopCollectMoney();
            // Before an order exists there is nothing to cancel on the server, so the screen
            // leaves directly.
            if (!TextUtils.isEmpty(mOrderId)) {  // 进行到创建订单才有订单ID
                mPresenter.loadCancelOrder(new CancelOrderBody(mOrderId));
            } else {
                startIntentActivity();
            }
        });
    }

    /**
     * 停止收款
     */
    void stopCollectMoney() {
        // For POS, a stop-collect command goes out over the serial manager. For cash, the CashWork
        // session is destroyed. Any other payWay has no device to stop.
        if (mPayEntity.getPayWay() == 3) {  // POS 手动取消操作，停止接受收款指令
            L.dw("POS：执行停止扣款");
            POSSerialManager.INSTANCE.sendCmd(PosCmdBuilder.INSTANCE.buildStopCollectMoney());
        } else if (mPayEntity.getPayWay() == 5) {
            L.dw("现金：执行停止");
            if (mCashWork != null) mCashWork.onDestroy();
        }
    }

    @Override
    protected void applyData() {
        if (mPayEntity != null) {
            String priceCN;
            // Without a currency the price still gets a leading space. The span logic below then
            // always treats the first character of priceCN, the symbol or the space, separately
            // from the digits.
            if (TextUtils.isEmpty(AppData.sCurrency)) {
                priceCN = " " + mPayEntity.getPrice();
            } else {
                priceCN = AppData.sCurrency + " " + mPayEntity.getPrice();
            }
            String payPriceCN = String.format(getResources().getString(R.string.pay_price_s), priceCN);
            SpannableString spanCN = new SpannableString(payPriceCN);
            // Example: with currency "$" and price 3.5, priceCN is "$ 3.5". The symbol alone gets
            // the larger absolute size, and everything from start+1 to the end of the formatted
            // text is bold.
            int start = payPriceCN.indexOf(priceCN);
            // The first character gets the sp_36 size on a 1920x1080 screen and the sp_28 size on
            // any other screen.
            if (EDensityUtils.isScreenResolution1920x1080()) {
                spanCN.setSpan(new AbsoluteSizeSpan((int) getResources().getDimension(R.dimen.sp_36)), start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                spanCN.setSpan(new AbsoluteSizeSpan((int) getResources().getDimension(R.dimen.sp_28)), start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // 加粗
            spanCN.setSpan(new StyleSpan(Typeface.BOLD), start + 1, payPriceCN.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvPayPrice.setText(spanCN);

            L.dw("选择支付方式和商品口味 ->" + mPayEntity);

            // 开始数据加载
            loadDataInfo();

            // 展示不同支付方式对应的数据
            if (mPayEntity.getPayWay() == 0) {
                mRlQr.setVisibility(View.VISIBLE);
                mTvScanQRPay.setText(getResources().getString(R.string.scan_qr_pay_wechat));
                mTvScanQrHint.setVisibility(View.VISIBLE);
            } else if (mPayEntity.getPayWay() == 1) {
                mRlQr.setVisibility(View.VISIBLE);
                mTvScanQRPay.setText(getResources().getString(R.string.scan_qr_pay_wechat));
                mTvScanQrHint.setVisibility(View.VISIBLE);
            } else if (mPayEntity.getPayWay() == 2) {
                mRlQr.setVisibility(View.VISIBLE);
                mTvScanQRPay.setText(getResources().getString(R.string.scan_qr_pay_alipay));
                mTvScanQrHint.setVisibility(View.VISIBLE);
            } else if (mPayEntity.getPayWay() == 3) {
                mTvScanQrHint.setVisibility(View.GONE);
                mLottieSwipeCardStep.setVisibility(View.VISIBLE);
                LottieUtil.exAnim(mLottieSwipeCardStep, "lottie/images/swipe_card_step", "lottie/swipe_card_step.json");
                mTvScanQRPay.setText(getResources().getString(R.string.pay_pos));
            } else if (mPayEntity.getPayWay() == 4) {
                mRlQr.setVisibility(View.VISIBLE);
                mTvScanQrHint.setVisibility(View.VISIBLE);
                mTvScanQRPay.setVisibility(View.GONE);
                mLinearTongLian.setVisibility(View.VISIBLE);
            } else if (mPayEntity.getPayWay() == 5) {
                mImgPayCash.setVisibility(View.VISIBLE);
                mTvCashHint.setVisibility(View.VISIBLE);
                // The cash session is only built here, with the target amount in cents (3.5
                // becomes 350). It starts accepting money only when onLoadCreateOrderPOSSuccess
                // calls onCreate.
                mCashWork = new CashWork(Math.round(mPayEntity.getPrice() * 100), listener);
            } else {
                ToastUtils.showLong(getString(R.string.payment_pay_method_unknown));
            }


        } else {
            ToastUtils.showLong(getString(R.string.service_data_fail));
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Registered here and unregistered in onDestroy, so onMessage receives coin-refund events
        // for the whole life of the activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The countdown restarts on every resume and is cancelled on every pause.
        startTimer(onClickTimer);
    }

    @Override
    protected void onPause() {
        super.onPause();
        cancelTimer();
    }

    @Override
    protected void onStop() {
        // Stops every timer, the presenter and the cash session, closes paper-money intake and
        // drops the POS serial subscription, whatever the payWay. After this mPresenter is null,
        // which is why the HTTP poll checks it.
        super.onStop();
        cancelTimer();
        removeGetPayResult();
        RxTimer.getInstance().cancel(TIMER_DELAYED_DELIVERY);
        RxTimer.getInstance().cancel(TIMER_DELAYED_FINISH);

        if (mPresenter != null) {
            mPresenter.onDestroy();
            mPresenter = null;
        }

        if (mCashWork != null) {
            mCashWork.onDestroy();
            mCashWork = null;
        }

        POSSerialManager.INSTANCE.sendCmd(PosCmdBuilder.INSTANCE.buildSettingPaperMoneyClose());
        POSSerialManager.INSTANCE.unsubscribe("POSSerialManager-CMD_POS");

        L.dw("onStop()");
    }

    @Override
    protected void onDestroy() {
        // Repeats the onStop cleanup. The null checks and the field resets make running it a
        // second time harmless, and the EventBus registration is also removed here.
        super.onDestroy();

        EventBus.getDefault().unregister(this);
        cancelTimer();
        removeGetPayResult();
        RxTimer.getInstance().cancel(TIMER_DELAYED_DELIVERY);
        RxTimer.getInstance().cancel(TIMER_DELAYED_FINISH);

        if (mPresenter != null) {
            mPresenter.onDestroy();
            mPresenter = null;
        }

        if (mCashWork != null) {
            mCashWork.onDestroy();
            mCashWork = null;
        }
        L.dw("onDestroy()");

    }

    // 定时器处理
    BaseInterface.OnClickTimer onClickTimer = new BaseInterface.OnClickTimer() {
        @Override
        public void onTick(long time) {
            // The tick value is in milliseconds and is truncated to whole seconds: 29500 becomes
            // 29 and shows as "29S".
            int second = (int) (time / 1000);
            if (mTvTimerInfo != null) mTvTimerInfo.setText(second + "S");
        }

        @Override
        public void onFinish() {
            L.dw("Pay 倒计时已到 ->" + isVisible());
            // Acts only while the screen is visible. If enough cash has already been inserted,
            // orderFinish is delayed by 30 under TIMER_DELAYED_FINISH so the payment can still
            // complete; otherwise the order ends at once.
            if (isVisible()) {
                if (isPaymentAmountEnough) {
                    RxTimer.getInstance().timer(TIMER_DELAYED_FINISH, 30, aLong -> orderFinish());
                } else {    // 金额不足，倒计时结束不等待直接取消
                    orderFinish();
                }
            }
        }
    };

    /**
     * Set by a short coin refund. While it is true, cancel callbacks do not navigate, and
     * orderFinish leaves directly without sending another cancel.
     */
    private boolean isCoinMoneyLack = false;
    /**
     * Updated by every cash amount report: true once the inserted amount reaches the target.
     */
    private boolean isPaymentAmountEnough = false;

    /**
     * 找零不足，显示提示
     */
    private void onCoinMoneyLack() {
        // Replaces the cash image with the short-change image and text. It touches views, so
        // onMessage calls it through runOnUiThread.
        mImgPayCash.setVisibility(View.GONE);
        mTvCashHint.setVisibility(View.VISIBLE);
        mImgPayCoinLack.setVisibility(View.VISIBLE);
        mTvCashHint.setText(getString(R.string.small_change_lack));
    }

    /**
     * 订单结束
     */
    private void orderFinish() {
        // On the normal path, collection is stopped before the order is cancelled, so the device
        // stops taking money for an order that is about to be void.
        if (!isCoinMoneyLack) {
            if (mPayEntity.getPayWay() == 3) {
                stopCollectMoney();
            } else if (mPayEntity.getPayWay() == 5) {
                L.dw("现金收款，倒计时已到 -> 应收: " + mCashWork.getTargetAmount() + ", 已收: " + mCashWork.getMRealityPayment());
                // A positive amount already inserted at timeout is logged as the amount to refund.
                // mCashWork must still exist here, which holds while onStop has not run.
                if (mCashWork.getMRealityPayment() > 0) L.dw("需要退款金额: " + mCashWork.getMRealityPayment());
                stopCollectMoney();
            }
            // Only the first outcome wins. If the back button already set resultType to 1, no
            // second cancel is sent.
            if (resultType == 0) {
                resultType = 3;
                removeGetPayResult();
                mPresenter.loadCancelOrder(new CancelOrderBody(mOrderId));
            }
        } else {
            startIntentActivity();
        }

    }

    private void loadDataInfo() {
        try {
            // Each branch encrypts the JSON of payWay and price in cents with RsaUtils, so 3.5 is
            // sent as 350. The applet branch uses CreateOrderAppletBody and starts a two-step
            // create-then-QR flow.
            if (mPayEntity.getPayWay() == 0) {
                CreateOrderAppletBody body = new CreateOrderAppletBody();
                body.setProductId(mPayEntity.getEquipmentProductId());
                body.setEquipmentNo(mPayEntity.getEquipmentNum());
                body.setEquipmentId(mPayEntity.getEquipmentId());

                OrderParamEncrypt orderParam = new OrderParamEncrypt(mPayEntity.getPayWay(), Math.round(mPayEntity.getPrice() * 100));

                String orderParamJson = GsonUtils.toJson(orderParam);
                L.dw("小程序创建订单 -> 支付内容 ->" + GsonUtils.toJson(orderParamJson));
                body.setDataValue(RsaUtils.encryptByPublicKey("MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAKoR8mX0rGKLqzcWmOzbfj64K8ZIgOdHnzkXSOVOZbFu/TJhZ7rFAN+eaGkl3C4buccQd/EjEsj9ir7ijT7h96MCAwEAAQ==", orderParamJson));
                body.setTaste(mPayEntity.getTaste());
                body.setAllianceBusinessId(mPayEntity.getAllianceId());
                L.dw("小程序-> requestPayBean->" + GsonUtils.toJson(body));
                mPresenter.loadCreateOrderApplet(body);
            } else if (mPayEntity.getPayWay() == 1 ||
                    mPayEntity.getPayWay() == 2 ||
                    mPayEntity.getPayWay() == 4) {
                // WeChat, Alipay and TongLian share one QR order body, with no coupon (status 0,
                // empty id).
                PayQRBody body = new PayQRBody();
                body.setProductId(mPayEntity.getEquipmentProductId());
                body.setEquipmentNo(mPayEntity.getEquipmentNum());
                body.setEquipmentId(mPayEntity.getEquipmentId());

                OrderParamEncrypt orderParam = new OrderParamEncrypt(mPayEntity.getPayWay(), Math.round(mPayEntity.getPrice() * 100));
                String orderParamJson = GsonUtils.toJson(orderParam);
                L.dw("支付方式" + getPayType(mPayEntity.getPayWay()) + "-> 支付内容 ->" + GsonUtils.toJson(orderParamJson));
                body.setDataValue(RsaUtils.encryptByPublicKey("MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAKoR8mX0rGKLqzcWmOzbfj64K8ZIgOdHnzkXSOVOZbFu/TJhZ7rFAN+eaGkl3C4buccQd/EjEsj9ir7ijT7h96MCAwEAAQ==", orderParamJson));
                body.setCouponStatus(0);
                body.setTaste(mPayEntity.getTaste());
                body.setCouponId("");
                body.setAllianceBusinessId(mPayEntity.getAllianceId());
                L.dw("支付方式" + getPayType(mPayEntity.getPayWay()) + "-> requestPayBean->" + GsonUtils.toJson(body));
                mPresenter.loadPayQR(body);
            } else if (mPayEntity.getPayWay() == 3 || mPayEntity.getPayWay() == 5) {
                // POS and cash build the same body as the QR branch but go through loadPayPOS,
                // whose callbacks start the device instead of drawing a QR code.
                PayQRBody body = new PayQRBody();
                body.setProductId(mPayEntity.getEquipmentProductId());
                body.setEquipmentNo(mPayEntity.getEquipmentNum());
                body.setEquipmentId(mPayEntity.getEquipmentId());

                // 支付方式
                OrderParamEncrypt orderParam = new OrderParamEncrypt(mPayEntity.getPayWay(), Math.round(mPayEntity.getPrice() * 100));
                String orderParamJson = GsonUtils.toJson(orderParam);
                L.dw("支付方式POS" + "-> 支付内容 ->" + GsonUtils.toJson(orderParamJson));
                body.setDataValue(RsaUtils.encryptByPublicKey("MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAKoR8mX0rGKLqzcWmOzbfj64K8ZIgOdHnzkXSOVOZbFu/TJhZ7rFAN+eaGkl3C4buccQd/EjEsj9ir7ijT7h96MCAwEAAQ==", orderParamJson));
                body.setCouponStatus(0);
                body.setTaste(mPayEntity.getTaste());
                body.setCouponId("");
                body.setAllianceBusinessId(mPayEntity.getAllianceId());
                L.dw("支付方式:" + getPayType(mPayEntity.getPayWay()) + "-> requestPayBean->" + GsonUtils.toJson(body));
                mPresenter.loadPayPOS(body);
            } else {
                L.dw("支付方式" + getPayType(mPayEntity.getPayWay()));
                ToastUtils.showLong(getString(R.string.payment_pay_method_unknown));
            }
        } catch (Exception e) {
            L.dw("下单失败-> " + e.getMessage());
            L.writeException(e.getStackTrace());
            ToastUtils.showShort("下单失败");
            resultType = 3;
            startIntentActivity();
            e.printStackTrace();
        }
    }


    /**
     * Labels used only in log lines. payWay 0 falls through to the unknown label.
     */
    String getPayType(int payWay) {
        if (payWay == 1) {
            return "微信";
        } else if (payWay == 2) {
            return "支付宝";
        } else if (payWay == 3) {
            return "POS";
        } else if (payWay == 4) {
            return "通联支付";
        } else if (payWay == 5) {
            return "现金支付";
        } else {
            return "未知的支付类型：" + payWay;
        }

    }


    @Override
    public int getLayoutResId() {
        return R.layout.fragment_pay;
    }

    @Override
    public int getLayoutResIdRK3288_1024x768() {
        return R.layout.fragment_pay_1024x768;
    }

    ///*********************** MVP 数据交互 ********************//

    @Override
    public void showLoadingView() {
        // Shown before the WebSocket connects and hidden by its open, close or failure callback.
        showLoading();
    }

    @Override
    public void hideLoadingView() {
        hideLoading();
    }

    @Override
    public void onLoadCreateOrderPOSSuccess(PayQRBean bean) {
        L.dw("POS支付创建订单成功 ->" + bean);
        // The status must equal "SUCCESS" exactly. An empty order id leaves the screen waiting
        // until the countdown ends.
        if (bean != null && bean.getData() != null && bean.getData().getStatus().equals("SUCCESS")) {
            if (!TextUtils.isEmpty(bean.getData().getOrderId())) {
                mOrderId = bean.getData().getOrderId();
                showLoadingView();

                // POS is asked to collect the cents amount, and its serial replies are routed to
                // progressCallBack under the same key that onStop unsubscribes. Cash starts the
                // session built in applyData.
                if (mPayEntity.getPayWay() == 3) {
                    POSSerialManager.INSTANCE.sendCmd(PosCmdBuilder.INSTANCE.buildApplyCollectMoney(Math.round(mPayEntity.getPrice() * 100)));
                    POSSerialManager.INSTANCE.subscribe("POSSerialManager-CMD_POS", progressCallBack);
                } else if (mPayEntity.getPayWay() == 5) {
                    mCashWork.onCreate();
                }
                // The socket URL is the configured base with the order id appended. Polling starts
                // at once, but it sends nothing until the socket reports open or failure.
                mWsManager = WsPayManager.getInstance().createConnectWebSocket(ConfigManager.INSTANCE.getConfig().getWsPlayUrl() + bean.getData().getOrderId(), iWsPayProcess);
                mWsManager.startConnect();
                startGetPayResult();
            }
        } else {
            ToastUtils.showLong(getString(R.string.pos_create_order_data_fail));
        }
    }

    @Override
    public void onLoadCreateOrderPOSFail(int code, String message) {
        // Marks the result as a failure and cancels; the cancel callbacks then return to the
        // category screen.
        String errMsg = getString(R.string.pos_create_order_fail);
        L.dw(errMsg + "->" + code + ":" + message);
        ToastUtils.showLong(errMsg);
        resultType = 3;
        mPresenter.loadCancelOrder(new CancelOrderBody(mOrderId));
    }

    private void reportPaymentPos(String onlyCode) {
        try {
            // 支付方式
            OrderParamPosEncrypt orderParam = new OrderParamPosEncrypt(mPayEntity.getPayWay(), String.valueOf(mPayEntity.getPrice()));
            String paramString = GsonUtils.toJson(orderParam);
            L.dw("上报订单信息:" + paramString);
            POSReportPaymentBody reportBody = new POSReportPaymentBody(DateUtil.getPaymentTime(),
                    mOrderId, onlyCode, RsaUtils.encryptByPublicKey("MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAKoR8mX0rGKLqzcWmOzbfj64K8ZIgOdHnzkXSOVOZbFu/TJhZ7rFAN+eaGkl3C4buccQd/EjEsj9ir7ijT7h96MCAwEAAQ==",
                    paramString));
            // Cash reports go to the XJ endpoint and POS reports to the regular one. Their
            // callbacks only log, so the move to production still depends on the socket or the
            // poll.
            if (mPayEntity.getPayWay() == 5) {
                mPresenter.loadReportXJPayment(reportBody);
            } else {
                mPresenter.loadReportPayment(reportBody);
            }
        } catch (Exception e) {
            L.e("POS-> AmountReport-> " + e.getMessage());
            L.writeException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadPayQRSuccess(PayQRBean bean) {
        L.dw("创建微信/支付宝订单 ->" + bean);
        if (bean != null && bean.getData() != null && bean.getData().getStatus().equals("SUCCESS")) {
            // Both an order id and a code URL are required; with either one missing, nothing is
            // drawn and the countdown decides the outcome.
            if (!TextUtils.isEmpty(bean.getData().getOrderId()) && !TextUtils.isEmpty(bean.getData().getCodeUrl())) {
                mOrderId = bean.getData().getOrderId();
                mCodeUrl = bean.getData().getCodeUrl();
                showLoadingView();
                // TongLian uses the fixed-size generator. WeChat and Alipay draw at 273, while the
                // applet QR later uses 218.
                if (mPayEntity.getPayWay() == 4) {
                    PictureUtils.loadingPictureT(this, mImgPayQR, QRUtils.generateFixedSizeQRCode(mCodeUrl));
                } else {
                    PictureUtils.loadingPictureT(this, mImgPayQR, QRUtils.createQRCode(mCodeUrl, 273));
                }
                mWsManager = WsPayManager.getInstance().createConnectWebSocket(ConfigManager.INSTANCE.getConfig().getWsPlayUrl() + bean.getData().getOrderId(), iWsPayProcess);
                mWsManager.startConnect();
                startGetPayResult();
            }
        } else {
            ToastUtils.showLong(getString(R.string.get_order_payment_qr_code_fail));
        }
    }

    @Override
    public void onLoadPayQRFail(int code, String message) {
        L.dw(getString(R.string.get_order_payment_qr_code_fail) + "->" + code + ":" + message);
        ToastUtils.showLong(getString(R.string.get_order_payment_qr_code_fail));
        resultType = 3;
        mPresenter.loadCancelOrder(new CancelOrderBody(mOrderId));
    }

    @Override
    public void onLoadCreateOrderAppletSuccess(CreateAppletOrderBean bean) {
        L.dw("小程序创建订单 ->" + bean);
        // The applet flow needs two calls: this response carries only the order id, and the QR
        // text comes from loadAppletQR.
        if (bean != null && !TextUtils.isEmpty(bean.getData())) {
            L.d("创建订单成功");
            mOrderId = bean.getData();
            mPresenter.loadAppletQR(new AppletQRBody(mOrderId));
        }
    }

    @Override
    public void onLoadCreateOrderAppletFail(int code, String message) {
        L.dw("创建小程序订单->" + code + ":" + message);
        ToastUtils.showShort(getString(R.string.create_order_fail_callback_again));
        resultType = 3;
        mPresenter.loadCancelOrder(new CancelOrderBody(mOrderId));
    }

    @Override
    public void onLoadAppletQRSuccess(AppletQRBean bean) {
        L.dw("获取小程序支付二维码 ->" + bean);
        if (bean != null && !TextUtils.isEmpty(bean.getData())) {
            L.d("小程序-> 生成二维码");
            // The socket URL uses mOrderId from the create step, because this response holds only
            // the QR text.
            mCodeUrl = bean.getData();
            showLoadingView();
            PictureUtils.loadingPicture(this, mImgPayQR, QRUtils.createQRCode(mCodeUrl, 218));
            mWsManager = WsPayManager.getInstance().createConnectWebSocket(ConfigManager.INSTANCE.getConfig().getWsPlayUrl() + mOrderId, iWsPayProcess);
            mWsManager.startConnect();
            startGetPayResult();
        }
    }

    @Override
    public void onLoadAppletQRFail(int code, String message) {
        L.dw("获取小程序二维码失败->" + code + ":" + message);
        ToastUtils.showLong(getString(R.string.get_order_qr_code_fail) + "  error -> " + code + ", mExMsg ->" + message);
        // Code 5010 on the first attempt creates a brand-new order through loadDataInfo. A second
        // failure, or any other code, cancels the current order.
        if (!isAppletRetry && code == 5010) {
            mOrderId = "";
            isAppletRetry = true;
            loadDataInfo();
        } else {
            resultType = 3;
            mPresenter.loadCancelOrder(new CancelOrderBody(mOrderId));
        }
    }

    @Override
    public void onLoadRequestPayResultSuccess(RequestPayResultBean bean) {
        L.dw(" Request-> message->" + bean);
        // The HTTP path matches any status containing "SUCCESS". It acknowledges on the socket and
        // navigates at once, without the 1000 delay the socket path uses.
        if (!isPaymentResult && bean != null && bean.getData() != null && !TextUtils.isEmpty(bean.getData().getStatus())
                && bean.getData().getStatus().contains("SUCCESS")) {
            removeGetPayResult();
            isPaymentResult = true;
            mWsManager.sendMessage("Accept");

            WsPayManager.getInstance().closeConnect(mWsManager);
            AppARouterManager.getInstance().startProductionActivity(PayActivity.this, mOrderId, mPayEntity);
            ActivityManager.getInstance().finishActivity(PayActivity.this);
        }
    }

    @Override
    public void onLoadRequestPayResultFail(int code, String message) {
        L.dw("POS: Request-> pay status error ->" + code + ", " + message);
    }

    /**
     * 上报POS成功
     *
     * @param bean baseBean
     */
    @Override
    public void onLoadReportPaymentPOSSuccess(BaseBean bean) {
        // Report results are only logged and do not affect navigation.
        L.dw("POS: 上报POS机支付信息成功 ->" + bean);
    }

    @Override
    public void onLoadReportPaymentPOSFail(int code, String message) {
        L.dw("POS: 上报支付信息失败->" + code + ":" + message);
    }

    @Override
    public void onLoadReportPayXJResultSuccess(BaseBean baseBean) {
        L.dw("现金: Request-> message->" + baseBean);
    }

    @Override
    public void onLoadReportPayXJResultFail(int code, String message) {
        L.dw("现金: Request-> pay status error ->" + code + ", " + message);
    }

    @Override
    public void onLoadCancelOrderSuccess(BaseBean baseBean) {
        // Navigates unless the coin-lack flow is active. In that flow the restarted countdown ends
        // in orderFinish, which then navigates.
        hideLoading();
        L.dw(mOrderId + "， 取消订单成功" + baseBean);
        if (!isCoinMoneyLack) {
            startIntentActivity();
        }
    }

    @Override
    public void onLoadCancelOrderFail(int code, String message) {
        hideLoading();
        L.dw(mOrderId + ", 取消订单 - error->" + code + ", mExMsg->" + message);
        if (!isCoinMoneyLack) {
            startIntentActivity();
        }
    }

    private void startIntentActivity() {
        L.dw("跳转页面 - resultType->" + resultType);
        // Closes the result socket, opens the category screen, and finishes both any
        // ProductionActivity, found by class name, and this screen.
        WsPayManager.getInstance().closeConnect(mWsManager);
        AppARouterManager.getInstance().startCategoryActivity(PayActivity.this, mPayEntity);
        ActivityManager.getInstance().finishActivity(ProductionActivity.class.getName());
        ActivityManager.getInstance().finishActivity(PayActivity.this);

    }

    /******************* 获取支付结果 ***********************/

    private final String GET_PAY_RESULT = "GET_PAY_RESULT";

    private void startGetPayResult() {
        // Cancelling first keeps a single interval running, even when the applet retry or several
        // success callbacks call this again.
        removeGetPayResult();

        RxTimer.getInstance().interval(GET_PAY_RESULT, 3000, aLong -> {
            if (isPaymentResult) {  // 支付成功，移除请求
                removeGetPayResult();
            } else {
                // Over the socket the request is the JSON of GetPayResultBody with "0", and the
                // reply arrives in onMessageResponse. Over HTTP the presenter calls
                // onLoadRequestPayResultSuccess.
                if (wsConnectState == 1) {  // WS 1-成功
                    String json = GsonUtils.toJson(new GetPayResultBody(mOrderId, "0"));
                    L.dw("获取支付结果->" + json);
                    mWsManager.sendMessage(json);
                } else if (wsConnectState == 2) {   // WS 2-失败
                    L.dw("请求获取支付结果 - 获取支付结果->" + mOrderId);
                    if (mPresenter != null) mPresenter.loadRequestPayResult(new RequestPayResultBody(mOrderId));
                }
            }
        });
    }

    private void removeGetPayResult() {
        RxTimer.getInstance().cancel(GET_PAY_RESULT);
    }

    /**
     * Connection events only switch the poll between socket and HTTP and hide the loading view. A
     * close or a failure both move to HTTP polling.
     */
    IWsPayProcess iWsPayProcess = new IWsPayProcess() {
        @Override
        public void onOpen() {
            L.dw("获取支付结果 平台链接成功");
            wsConnectState = 1;
            hideLoadingView();
        }

        @Override
        public void onClosed(int code, String reason) {
            wsConnectState = 2;
            L.dw("获取支付结果 连接关闭");
            hideLoadingView();
        }

        @Override
        public void onFailure(String message) {
            wsConnectState = 2;
            hideLoadingView();
            L.dw("获取支付结果 连接错误" + message);
        }

        @Override
        public void onMessageResponse(String message) {
            L.dw("获取支付结果 PayStatus -> message->" + message);
            // Any message containing "SUCCESS" counts as paid. The countdown and polling stop so
            // that no timeout cancel can race the success.
            if (!isPaymentResult && !TextUtils.isEmpty(message) && message.contains("SUCCESS")) {
                cancelTimer();
                removeGetPayResult();
                isPaymentResult = true;
                mWsManager.sendMessage("Accept");
                showLoadingView();
                // Acknowledges, then waits 1000 before opening production. Because onStop cancels
                // TIMER_DELAYED_DELIVERY, leaving in that window drops the navigation.
                RxTimer.getInstance().timer(TIMER_DELAYED_DELIVERY, 1000, aLong -> {
                    hideLoadingView();
                    WsPayManager.getInstance().closeConnect(mWsManager);
                    AppARouterManager.getInstance().startProductionActivity(PayActivity.this, mOrderId, mPayEntity);
                    ActivityManager.getInstance().finishActivity(PayActivity.this);
                });
            }
        }
    };

    /**
     * Exists only for payWay 5. It is built in applyData, started once the order exists, and
     * destroyed by stopCollectMoney, onStop or onDestroy.
     */
    private CashWork mCashWork;
    CashWork.CashWorkListener listener = new CashWork.CashWorkListener() {
        @Override
        public void onPaymentReality(int targetAmount, int realityAmount) {
            try {
                // Amounts are in cents. The hint shows whole units by integer division, so 1250
                // shows as 12.
                isPaymentAmountEnough = realityAmount >= targetAmount;
                if (mTvCashHint != null)
                    mTvCashHint.setText(getString(R.string.cash_hint) +
                            "    " + getString(R.string.cash_paid) + realityAmount / 100);

            } catch (Exception e) {
                L.dw("onPaymentReality ->" + e.getMessage());
                L.writeException(e);
            }

        }

        @Override
        public void onPaymentComplete(int target, int reality, String onlyCode) {
            // Only reports the payment. Opening production still waits for the socket or the poll.
            reportPaymentPos(onlyCode);
        }

        @Override
        public void onPaymentCancel(int target) {
            // The resulting cancel callbacks navigate only when isCoinMoneyLack is false.
            mPresenter.loadCancelOrder(new CancelOrderBody(mOrderId));
        }
    };

    BaseInterface.OnProductionProgressCallBack<PosMessageConf> progressCallBack = conf -> {
        // 收款状态调整了
        L.d("payment onCmdResultCallBack->>>" + conf);
        // Apply-collect and coin-pulse replies are only logged; an amount report is the only reply
        // that can lead to a payment report.
        if (conf != null && conf.getCmdCMDSub2() != null) {
            if (conf.getCmdCMDSub2() == CMDPosEnum.cmdApplyCollectMoney.getCmd()) {    // 申请收款响应
                L.dw("申请收款响应, 等待上报收款金额");
            } else if (conf.getCmdCMDSub2() == CMDPosEnum.cmdCallbackAmountReportCoin.getCmd()) { // 硬币脉冲
                L.dw("硬币脉冲");
            } else if (conf.getCmdCMDSub2() == CMDPosEnum.cmdCallbackAmountReport.getCmd()) { // 支付成功
                L.dw("收款金额主动上报,支付成功");
                POSAmountReportConf chainConf = (POSAmountReportConf) conf.getChainConf();
                if (chainConf == null) {
                    L.dw("收款金额主动上报,收款信息有误(空)");
                    return;
                }
                L.dw("收款金额主动上报,收款金额(分):" + chainConf.getAmount());
                // The reported amount must equal the price in cents. For a 3.5 price and a report
                // of 300, 350 != 300, so the reply is ignored and the screen waits for another
                // report.
                long price = Math.round(mPayEntity.getPrice() * 100);
                if (price != chainConf.getAmount()) {
                    L.dw("订单预创建数据:" + GsonUtils.toJson(mPayEntity));
                    if (mPayEntity.getPayWay() == 3) {
                        L.dw("收款金额主动上报和实际收款不相符，应收:" + price + ", 实收:" + chainConf.getAmount());
                        return;
                    } else if (mPayEntity.getPayWay() == 5) {
                        L.dw("现金支付，金额不足,等待继续支付。应收:" + price + ",");
                        return;
                    }
                }
                reportPaymentPos(String.valueOf(chainConf.getOnlyCode()));
            }
        }
    };

    @Subscribe
    public void onMessage(EventCoinOut eventCoinOut) {
        // Ignored while the screen is not visible. With EventBus's default thread mode the handler
        // runs on the posting thread, which is why the view work below goes through runOnUiThread.
        if (!isVisible()) return;

        switch (eventCoinOut.getMsgType()) {
            case Constants.MAIN_DEVICE_COIN_REFUND_RESULT:
                int target = eventCoinOut.getTarget();
                int reality = eventCoinOut.getReality();
                L.dw("接收到退币结果-> 应退：" + target + ", 实退：" + reality);
                if (mCashWork != null)
                    mCashWork.setMCoinReality(mCashWork.getMCoinReality() + reality);
                // A refund smaller than requested restarts the countdown through startTimer30,
                // stops collection, marks the result as 4, shows the short-change notice and
                // cancels the order. The flag keeps the cancel callbacks from navigating before
                // that countdown ends.
                if (reality < target) {
                    L.dw("接收到退币结果-> 退款金额不足，取消订单");
                    startTimer30(onClickTimer);
                    stopCollectMoney();
                    resultType = 4;
                    isCoinMoneyLack = true;
                    runOnUiThread(() -> {
                        onCoinMoneyLack();
                        MediaPlayerManager.INSTANCE.doBrokenMoneyLack();
                    });
                    removeGetPayResult();
                    listener.onPaymentCancel(target);
                } else {     // 退币正常
                    L.dw("接收到退币结果-> 退币充足，上报订单支付结果");
                    // A full refund reports the cash payment, using the event's only-code as the
                    // payment code.
                    listener.onPaymentComplete(target, reality, String.valueOf(eventCoinOut.getOnlyCode()));
                }
                break;
        }
    }
}
