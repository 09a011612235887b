/*
 * Maintenance screen that waits until the app can return to normal use, then opens the welcome
 * screen and finishes. A 10-second interval timer runs while the screen is resumed and calls
 * checkStatus. That check needs the serial device to be connected, the network to be up, and
 * device info, currency and payment ways all loaded into the AppData statics. While something is
 * missing it asks the presenter to load it, and the presenter's callbacks write the results back
 * into AppData. Only a later tick sees those results. The timer is started in onResume and
 * cancelled in onPause, onStop and onDestroy; the presenter is created in findView and released in
 * onDestroy.
 */
package com.auto.pad.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.auto.pad.R;
import com.auto.pad.base.AppData;
import com.auto.pad.device.serial.acm.manager.ACMSerialManager;
import com.auto.pad.manager.DepositSituationManager;
import com.auto.pad.manager.GlobalThreadPool;
import com.auto.pad.model.entity.PaymentPayCurrencyByEquipmentIdBean;
import com.auto.pad.model.entity.PaymentPayWayByEquipmentIdBean;
import com.auto.pad.model.net.bean.GetDeviceInfoBean;
import com.auto.pad.model.net.bean.PadDeviceBean;
import com.auto.pad.mvp.contract.BaseContract;
import com.auto.pad.mvp.presenter.MaintainPresenter;
import com.auto.pad.ui.base.BaseActivity;
import com.auto.pad.ui.manager.ActivityManager;
import com.auto.pad.ui.manager.AppARouterManager;
import com.auto.pad.utils.DateUtil;
import com.auto.pad.utils.L;
import com.auto.pad.utils.RxTimer;
import com.auto.pad.utils.XCSetting;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;

import java.util.HashMap;

public class MaintainActivity extends BaseActivity implements BaseContract.MaintainView {

  private BaseContract.MaintainPresenter mPresenter;
  /**
   * Key for the interval in the shared RxTimer; reStartTimer and closeRxTimer must both use it so
   * that cancelling targets only this screen's timer.
   */
  private final String ACTION_TIMER_MAINTAIN = "action_timer_maintain";
  /**
   * Network state seen on the previous check. A change from false to true triggers an immediate
   * device-info reload in checkOrdersInfo.
   */
  private boolean isLastNetStatus = false;
  /**
   * Time in seconds (DateUtil.secondTime) of the last loadDataInfo call; -1 means no load has
   * started yet.
   */
  private long lastTime = -1L;

  /**
   * 0 进行中
   * 1 成功
   * 2 失败
   */
  int loadDataInfoStatus = -1;

  @Override
  public int getLayoutResId() {
    return R.layout.activity_maintain;
  }

  @Override
  public int getLayoutResIdRK3288_1024x768() {
    return R.layout.activity_maintain_1024x768;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    L.dw("进入维护页面");
    initClickExit();
    updateVersionInfo();
  }

  @Override
  protected void onResume() {
    super.onResume();

    // 启动定时器
    reStartTimer();
  }

  @Override
  protected void onPause() {
    super.onPause();
    // 关闭定时器
    closeRxTimer();
  }

  @Override
  protected void onStop() {
    super.onStop();
    // 关闭定时器
    closeRxTimer();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // 关闭定时器
    closeRxTimer();
    if (mPresenter != null) {
      mPresenter.onDestroy();
      mPresenter = null;
    }
  }

  @Override
  protected void findView() {
    // The presenter reports back through the onLoad* callbacks below, which fill AppData.
    mPresenter = new MaintainPresenter(this);
  }

  @Override
  protected void setListener() {
  }

  @Override
  protected void applyData() {
    // Clearing the cached device info means checkOrdersInfo cannot pass until a new device-info
    // response arrives after entering this screen.
    AppData.sGetDeviceInfoBean = null;
    // Seeds isLastNetStatus off the main thread, so that a network already up at start is not
    // treated as a change on the first tick.
    GlobalThreadPool.getInstance().execute(() -> isLastNetStatus = NetworkUtils.isConnected() && NetworkUtils.isAvailable());
  }

  private boolean checkStatus() {
    // Short-circuits, so data is checked and requested only while the serial device reports
    // connected.
    return isDeviceConnectStatus() && checkOrdersInfo();
  }

  private boolean checkOrdersInfo() {
    // This runs on the timer's thread, not the UI thread.
    boolean isNetworkConnect = NetworkUtils.isConnected() && NetworkUtils.isAvailable();
    if (isNetworkConnect){

      // 所需数据已全部获取
      if (AppData.sGetDeviceInfoBean != null && AppData.sPaymentCurrency != null
          && !TextUtils.isEmpty(AppData.sCurrency) && !AppData.sPaymentPayWayList.isEmpty()) {
        return true;
      }

      // 1 判断是否可以重新获取商品信息
      if (AppData.sGetDeviceInfoBean == null) {
        // The network has just come back, so reload device info at once without waiting for a
        // throttle.
        if (!isLastNetStatus) {
          isLastNetStatus = true;
          L.dw("网络状态发生改变 - 重新尝试获取商品信息 ->" + isNetworkConnect);
          loadDataInfo();
        } else if (loadDataInfoStatus == 0 && lastTime != -1L) {
          // 获取数据
          if (Math.abs(DateUtil.secondTime() - lastTime) > 60L) {
            L.dw("5 loadDataInfoStatus->" + loadDataInfoStatus);
            L.dw("5 重新尝试获取商品信息");
            loadDataInfo();
          }
        } else {
          // 获取数据
          if (Math.abs(DateUtil.secondTime() - lastTime) > 30L) {
            L.dw("2 loadDataInfoStatus->" + loadDataInfoStatus);
            L.dw("2 重新尝试获取商品信息");
            loadDataInfo();
          }
        }
      }

      // 2 判断全局支付方式信息
      if (AppData.sPaymentPayWayList.isEmpty()) {
        // Unlike device info this has no throttle: it is requested on every tick while the list is
        // empty.
        mPresenter.loadPaymentWay(XCSetting.getDeviceToken());
      }
      // 全局币种信息
      if (AppData.sPaymentCurrency == null || TextUtils.isEmpty(AppData.sCurrency)) {
        mPresenter.loadCurrency(XCSetting.getDeviceToken());
      }
    }
    // Also reached while offline, so the next tick after the network returns takes the
    // immediate-reload branch.
    isLastNetStatus = isNetworkConnect;
    // Always false here, even when requests just went out; their results are seen on a later tick.
    return false;
  }

  /**
   * Marks the load as pending and stamps the time before sending, so the 30/60 s throttles count
   * from the request. Without registered pad-device data it goes to device registration and closes
   * this screen instead.
   */
  private synchronized void loadDataInfo() {
    // 获取数据
    loadDataInfoStatus = 0;
    lastTime = DateUtil.secondTime();
    PadDeviceBean padDeviceData = DepositSituationManager.getInstance().getPadDevice();
    if (padDeviceData == null || padDeviceData.getData() == null) {
      ToastUtils.showShort(getString(R.string.service_data_fail_register_again));
      L.dw(getString(R.string.service_data_fail_register_again));
      AppARouterManager.getInstance().startRegisterDeviceActivity(this);
      ActivityManager.getInstance().finishActivity(this);
    } else {
      // Query for the first page of 20 records for this equipment, with status 0, in ascending
      // createTime order.
      HashMap<String, Object> mapData = new HashMap<>();
      mapData.put("equipmentId", padDeviceData.getData().getEquipmentId());
      mapData.put("isAsc", "asc");
      mapData.put("orderByColumn", "createTime");
      mapData.put("pageNum", 1);
      mapData.put("pageSize", 20);
      mapData.put("status", 0);
      mPresenter.loadGetDeviceInfo(mapData);
    }
  }

  @Override
  public void showLoadingView() {

  }

  @Override
  public void hideLoadingView() {
  }

  private boolean isDeviceConnectStatus() {
    // 串口设备的连接状态 - > 直接从串口管理类中
    return ACMSerialManager.getInstance().isConnectStatus();
  }

  /**
   * 启动定时器 - 定时检查设备连接与数据状态
   */
  public void reStartTimer() {
    // Cancelling first keeps repeated onResume calls from stacking several intervals.
    RxTimer.getInstance().cancel(ACTION_TIMER_MAINTAIN);
    RxTimer.getInstance().intervalAsynchronous(ACTION_TIMER_MAINTAIN, 10 * 1000L, (number) -> {
      // checkStatus runs on the timer's thread; only the navigation is posted to the UI thread.
      if (checkStatus()) {
        runOnUiThread(() -> {
          L.dw("进入首页");
          AppARouterManager.getInstance().startWelcomeActivity(this);
          ActivityManager.getInstance().finishActivity(this);
        });
      }
    });
  }

  /**
   * 关闭定时器
   */
  public void closeRxTimer() {
    RxTimer.getInstance().cancel(ACTION_TIMER_MAINTAIN);
  }

  @Override
  public void onLoadGetDeviceInfoSuccess(GetDeviceInfoBean getDeviceInfoBean) {
    // state: 0 进行中, 1 成功, 2 失败
    loadDataInfoStatus = 1;
    // A null response still sets the status to 1 but leaves the cache null, so the 30-second retry
    // path applies.
    if (getDeviceInfoBean != null) {
      AppData.sGetDeviceInfoBean = getDeviceInfoBean;
    }
  }

  @Override
  public void onLoadGetDeviceInfoFail(int error, String mExMsg) {
    L.dw("获取商品信息失败  error->" + error + ", mExMsg->" + mExMsg);
    loadDataInfoStatus = 2;
  }

  @Override
  public void onLoadPaymentWaySuccess(PaymentPayWayByEquipmentIdBean payWayData) {
    L.dw("onLoadPaymentWaySuccess 1");
    // 清空数据
    AppData.sPaymentPayWayList.clear();
    if (payWayData != null && payWayData.getData() != null && !payWayData.getData().isEmpty()) {
      L.dw("onLoadPaymentWaySuccess 2");
      AppData.sPaymentPayWayList.addAll(payWayData.getData());
    }
  }

  @Override
  public void onLoadPaymentWayFail(int error, String mExMsg) {
    L.dw("onLoadPaymentWayFail, error:" + error + ", msg:" + mExMsg);
    AppData.sPaymentPayWayList.clear();
  }

  @Override
  public void onLoadCurrencySuccess(PaymentPayCurrencyByEquipmentIdBean paymentCurrency) {
    L.dw("获取货币成功 " + paymentCurrency);
    // Both are reset and set only together, when the currency name is non-empty, so
    // checkOrdersInfo never sees one without the other.
    AppData.sCurrency = null;
    AppData.sPaymentCurrency = null;
    // 解析货币信息
    if (paymentCurrency != null && paymentCurrency.getData() != null) {
      PaymentPayCurrencyByEquipmentIdBean.DataBean data = paymentCurrency.getData();
      if (!TextUtils.isEmpty(data.getCurrencyName())) {
        AppData.sPaymentCurrency = data;
        AppData.sCurrency = data.getCurrencyName();
      }
    }
  }

  @Override
  public void onLoadCurrencyFail(int error, String mExMsg) {
    // Stored values are left as they are; the next tick requests the currency again while it is
    // still missing.
    L.dw("获取货币失败  error->" + error + ", mExMsg->" + mExMsg);
  }
}
