/*
 * Runs the startup sequence: a fade-in plays while a firmware update check result is awaited, and
 * the device is routed on once both are done. The animation end listener and the sticky EventWear
 * subscriber share updateFirmwareStatus and isAnimationFinishing, so whichever finishes second
 * calls startPage. startPage sends a device without stored pad data to registration and a disabled
 * device to the unavailable page. Otherwise the presenter runs register verification, then payment
 * ways, then currency, each success starting the next load. Currency success opens the category
 * page. Any failure or empty result opens the maintain page, except error 5006, which goes to
 * registration.
 */
package com.auto.pad.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.auto.pad.R;
import com.auto.pad.base.AppData;
import com.auto.pad.constant.Constants;
import com.auto.pad.device.serial.acm.manager.ACMSerialManager;
import com.auto.pad.manager.DepositSituationManager;
import com.auto.pad.model.entity.PaymentPayCurrencyByEquipmentIdBean;
import com.auto.pad.model.entity.PaymentPayWayByEquipmentIdBean;
import com.auto.pad.model.event.EventWear;
import com.auto.pad.model.net.bean.PadDeviceBean;
import com.auto.pad.model.net.body.RegisterBody;
import com.auto.pad.mvp.contract.BaseContract;
import com.auto.pad.mvp.presenter.WelcomePresenter;
import com.auto.pad.type.UpdateEnum;
import com.auto.pad.ui.base.BaseActivity;
import com.auto.pad.ui.manager.ActivityManager;
import com.auto.pad.ui.manager.AppARouterManager;
import com.auto.pad.utils.L;
import com.auto.pad.utils.RxTimer;
import com.auto.pad.utils.XCSetting;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Objects;

/**
 * desc:欢迎页面
 */
public class WelcomeActivity extends BaseActivity implements BaseContract.WelcomeView {

    @BindView(R.id.image)
    ImageView mImage;
    @BindView(R.id.img_bottom)
    ImageView mImageBottom;
    @BindView(R.id.tv_version)
    TextView mTvVersion;

    /**
     * Created in findView and released in onDestroy; every load in the startup chain goes through
     * it.
     */
    BaseContract.WelcomePresenter mWelcomePresenter;


    /**
     * 升级认证 初始化状态为-1，等待用户确认或者升级认证
     */
    private int updateFirmwareStatus = -1;

    /**
     * 控制动画是否结束了
     */
    private volatile boolean isAnimationFinishing = false;

    /**
     * Both images fade from 30% to full opacity, and the same animation objects are restarted on
     * every resume.
     */
    Animation alphaAnimation = new AlphaAnimation(0.3f, 1.0f);
    Animation alphaAnimationBottom = new AlphaAnimation(0.3f, 1.0f);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        L.dw("onCreate");
        // Registering before super.onCreate means a stored sticky update result is delivered at
        // once on the main thread. onMessage then only records the status, because
        // isAnimationFinishing is still false.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStop unregisters, so a page started again registers again to get the update status.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onResume() {
        L.dw("onResume");
        super.onResume();

        // Restarting the animation also sets the end listener again, so the first call to
        // startPage comes only after at least one full 5000 ms fade has ended.
        initAnimation();

        // Cancelling the same key first keeps repeated resumes from stacking timers under it;
        // after 1000 ms the timer only obtains the ACMSerialManager instance.
        RxTimer.getInstance().cancel("delayed_start_init");
        RxTimer.getInstance().timer("delayed_start_init", 1000, tick -> {
            ACMSerialManager.getInstance();
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregistered in onStop, so events posted while the page is stopped are not received
        // here; onStart registers again.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        L.dw("onDestroy");
        super.onDestroy();

        // The check covers a presenter that was never created, and nulling the field after release
        // drops the reference.
        if (Objects.nonNull(mWelcomePresenter)) {
            mWelcomePresenter.onDestroy();
            mWelcomePresenter = null;
        }

    }

    //升级版本接收
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessage(EventWear eventWear) {
        // Only firmware check results are handled here; any other EventWear type returns at once.
        if (eventWear.getMsgType() != Constants.MAIN_FIRMWARE_UPDATE_CHECK_RESULT) {
            return;
        }

        L.dw("接收到消息：" + GsonUtils.toJson(eventWear));
        updateFirmwareStatus = eventWear.getMessage();
        // While the animation is still running, the status is only stored and onAnimationEnd makes
        // the decision; this handler navigates only when the result comes after the animation
        // ended.
        if (!isAnimationFinishing) return;
        if (isCheckUpdateStatusThwart("onMessage: ")) return;
        startPage();


    }

    @Override
    protected void findView() {
        mWelcomePresenter = new WelcomePresenter(this);
    }

    @Override
    protected void applyData() {
        mTvVersion.setText("52602211");

        checkUpdate();
    }

    //升级结果判断处理
    private boolean isCheckUpdateStatusThwart(String methodName) {

        // Returns true, which keeps the page where it is, only for UPDATE_HAVE and
        // UPDATE_BACKSTAGE. Every other status, including -1 or a value not listed, returns false
        // so startup continues; for example, UPDATE_NO_NETWORK logs "无网络" and lets startPage run.
        if (updateFirmwareStatus == UpdateEnum.UPDATE_HAVE.getType()) {
            L.dw(methodName + "有更新内容");
            return true;
        } else if (updateFirmwareStatus == UpdateEnum.UPDATE_BACKSTAGE.getType()) {
            L.dw(methodName + "后台更新");
            return true;
        } else if (updateFirmwareStatus == UpdateEnum.UPDATE_EMPTY.getType()) {
            L.dw(methodName + "无更新内容");
        } else if (updateFirmwareStatus == UpdateEnum.UPDATE_ERROR.getType()) {
            L.dw(methodName + "更新接口报错");
        } else if (updateFirmwareStatus == UpdateEnum.UPDATE_IGNORE.getType()) {
            L.dw(methodName + "点击了忽略版本");
        } else if (updateFirmwareStatus == UpdateEnum.UPDATE_IGNORED.getType()) {
            L.dw(methodName + "检测到已忽略版本");
        } else if (updateFirmwareStatus == UpdateEnum.UPDATE_CLOSE.getType()) {
            L.dw(methodName + "人为点击了按钮");
        } else if (updateFirmwareStatus == UpdateEnum.UPDATE_NO_NETWORK.getType()) {
            L.dw(methodName + "无网络");
        }
        return false;
    }


    private void startPage() {
        PadDeviceBean mPadDeviceBean = DepositSituationManager.getInstance().getPadDevice();
        // Checked before availability, so a device without stored pad data goes to registration
        // even if the platform has disabled it.
        if (!Objects.nonNull(mPadDeviceBean) || Objects.isNull(mPadDeviceBean.getData())) {
            AppARouterManager.getInstance().startRegisterDeviceActivity(this);
            ActivityManager.getInstance().finishActivity(this);
            return;
        }


        //判断是否启用 可用/禁用
        if (!XCSetting.getChangeAvailability()) {
            L.dw("平台禁用了设备");
            AppARouterManager.getInstance().startUnAvailableActivity(this);
            ActivityManager.getInstance().finishActivity(this);
            return;
        }

        L.dw("startPage.检查注册状态");
        //调用注册接口
        String deviceNumber = XCSetting.getDeviceNumber();
        String deviceToken = XCSetting.getDeviceToken();
        // The chain continues in the register verification callbacks below.
        mWelcomePresenter.loadRegisterDeviceVerification(new RegisterBody(deviceNumber, deviceToken));
    }

    /**
     * Fade length in milliseconds, shared by both images.
     */
    private static final int ANIMATION_TIME = 5000;

    private void initAnimation() {

        alphaAnimation.setDuration(ANIMATION_TIME);

        alphaAnimationBottom.setDuration(ANIMATION_TIME);
        mImage.startAnimation(alphaAnimation);
        mImageBottom.startAnimation(alphaAnimationBottom);
        // Only the top image's animation has a listener, so its end alone drives navigation; both
        // animations use the same duration.
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                L.dw("动画执行完成   updateFirmwareStatus->" + updateFirmwareStatus);
                // -1 means no update result has arrived yet, so the flag is set and onMessage
                // calls startPage when the result comes.
                if (updateFirmwareStatus == -1) {
                    isAnimationFinishing = true;
                    return;
                }
                if (isCheckUpdateStatusThwart("AnimationEnd")) {
                    return;
                }

                startPage();

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onLoadRegisterDeviceVerificationSuccess(PadDeviceBean registerBean) {
        L.dw("注册状态完成 -> 有效, 注册信息: " + GsonUtils.toJson(registerBean));

        // Stored number, info JSON and token are rewritten when the token is empty, no info is
        // stored, or the response serialises to JSON that differs from the stored info; equal JSON
        // skips the writes. The token saved is the equipment id, which then keys the payment and
        // currency loads.
        if (TextUtils.isEmpty(XCSetting.getDeviceToken()) // token 为空 或者重新注册处理
                || TextUtils.isEmpty(XCSetting.getDeviceInfo())
                || !XCSetting.getDeviceInfo().equals(GsonUtils.toJson(registerBean))) {
            L.dw("注册信息发生变化，更新 -> " + GsonUtils.toJson(registerBean) + ", old->" + XCSetting.getDeviceInfo());

            XCSetting.saveDeviceNumber(registerBean.getData().getEquipmentCode());
            XCSetting.saveDeviceInfo(GsonUtils.toJson(registerBean));
            XCSetting.saveDeviceToken(registerBean.getData().getEquipmentId());
        }

        // Checked after the save, so this fails only when the response also gave an empty
        // equipment id.
        if (TextUtils.isEmpty(XCSetting.getDeviceToken())) {// 必要信息为空 去维护
            L.dw("必要信息为空，无法获取支付类型");
            AppARouterManager.getInstance().startMaintainActivity(this);
            ActivityManager.getInstance().finishActivity(this);
            return;
        }

        //获取支付类型
        mWelcomePresenter.loadPaymentWay(XCSetting.getDeviceToken());

    }

    @Override
    public void onLoadRegisterDeviceVerificationFail(int errorCode, String errorMsg) {
        String strMsg = getString(R.string.device_register_data_fail);
        L.dw(strMsg + " - error -> " + errorCode + ", mExMsg-> " + errorMsg);
        ToastUtils.showLong(strMsg + "->" + errorCode);
        // Code 5006 clears the stored token and sends the device back to registration; every other
        // code goes to the maintain page.
        if (errorCode == 5006) {//重新注册
            AppARouterManager.getInstance().startRegisterDeviceActivity(this);
            ActivityManager.getInstance().finishActivity(this);
            XCSetting.saveDeviceToken("");
        } else {
            AppARouterManager.getInstance().startMaintainActivity(this);
            ActivityManager.getInstance().finishActivity(this);
        }
    }

    @Override
    public void onLoadPaymentWaySuccess(PaymentPayWayByEquipmentIdBean paymentWayByEquipmentIdBean) {

        L.dw("onLoadPaymentWaySuccess 1");
        // The shared list is cleared before the check, so a null or empty response leaves it empty
        // instead of keeping an earlier load's payment ways.
        AppData.sPaymentPayWayList.clear();
        //判断是否成功
        if (!Objects.nonNull(paymentWayByEquipmentIdBean) || Objects.isNull(paymentWayByEquipmentIdBean.getData()) || paymentWayByEquipmentIdBean.getData().isEmpty()) {
            AppARouterManager.getInstance().startMaintainActivity(this);
            ActivityManager.getInstance().finishActivity(this);
            return;
        }

        L.dw("onLoadPaymentWaySuccess 2");
        //支付类型
        AppData.sPaymentPayWayList.addAll(paymentWayByEquipmentIdBean.getData());

        //查询货币
        mWelcomePresenter.loadCurrency(XCSetting.getDeviceToken());


    }

    @Override
    public void onLoadPaymentWayFail(int errorCode, String errorMsg) {


        L.dw("onLoadPaymentWayFail, error:" + errorCode + ", msg:" + errorMsg);

        // Clearing here keeps a failed load from leaving an earlier list in place.
        AppData.sPaymentPayWayList.clear();

        AppARouterManager.getInstance().startMaintainActivity(this);
        ActivityManager.getInstance().finishActivity(this);


    }

    @Override
    public void onLoadCurrencySuccess(PaymentPayCurrencyByEquipmentIdBean paymentCurrencyBean) {

        L.dw("获取货币成功 " + paymentCurrencyBean);
        // Both globals are reset first and are set only together, when the data has a non-empty
        // currency name, so the check below finds either both or neither.
        AppData.sCurrency = null;
        AppData.sPaymentCurrency = null;

        if (Objects.nonNull(paymentCurrencyBean) && Objects.nonNull(paymentCurrencyBean.getData())) {//获取货币成功
            PaymentPayCurrencyByEquipmentIdBean.DataBean dataBean = paymentCurrencyBean.getData();

            if (!TextUtils.isEmpty(dataBean.getCurrencyName())) {//成功
                AppData.sPaymentCurrency = dataBean;
                AppData.sCurrency = dataBean.getCurrencyName();
            }
        }

        if (TextUtils.isEmpty(AppData.sCurrency) || Objects.isNull(AppData.sPaymentCurrency)) {//货币为空
            L.dw("货币为空 " + paymentCurrencyBean);
            AppARouterManager.getInstance().startMaintainActivity(this);
            ActivityManager.getInstance().finishActivity(this);
            return;
        }


        // Last step of the chain, reached only after register verification, payment ways and
        // currency have all succeeded.
        AppARouterManager.getInstance().startCategoryActivity(this);
        ActivityManager.getInstance().finishActivity(this);
    }

    @Override
    public void onLoadCurrencyFail(int errorCode, String errorMsg) {

        L.dw("获取货币失败  error->" + errorCode + ", mExMsg->" + errorMsg);

        AppARouterManager.getInstance().startMaintainActivity(this);
        ActivityManager.getInstance().finishActivity(this);
    }

    @Override
    public void showLoadingView() {
        showLoading();
    }

    @Override
    public void hideLoadingView() {
        hideLoading();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_welcome;
    }

    @Override
    public int getLayoutResIdRK3288_1024x768() {
        return R.layout.activity_welcome_1024x768;
    }
}
