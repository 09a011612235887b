/*
 * Registers this device with the server from a serial number that is typed in or prefilled, then
 * chains two more presenter requests before leaving the screen. A click sends a RegisterBody
 * through the presenter. On a valid reply, the equipment code, the whole reply as JSON and the
 * equipment id are saved in XCSetting, and the saved id is passed to the payment-way request. That
 * result fills AppData's pay-way list and triggers the currency request, whose result fills
 * AppData's currency fields. Registration problems keep the user here with a hint; any later
 * failure or empty result opens the maintenance screen and finishes this one.
 */
package com.auto.pad.ui.activity;

import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.auto.pad.R;
import com.auto.pad.base.AppData;
import com.auto.pad.model.entity.PaymentPayCurrencyByEquipmentIdBean;
import com.auto.pad.model.entity.PaymentPayWayByEquipmentIdBean;
import com.auto.pad.model.net.bean.PadDeviceBean;
import com.auto.pad.model.net.body.RegisterBody;
import com.auto.pad.mvp.contract.BaseContract;
import com.auto.pad.mvp.presenter.RegisterPresenter;
import com.auto.pad.net.manager.ThrottleManager;
import com.auto.pad.ui.base.BaseActivity;
import com.auto.pad.ui.manager.ActivityManager;
import com.auto.pad.ui.manager.AppARouterManager;
import com.auto.pad.utils.L;
import com.auto.pad.utils.XCSetting;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;

public class RegisterDeviceActivity extends BaseActivity implements BaseContract.RegisterView {

  @BindView(R.id.tv_version)
  TextView mTvVersion;
  @BindView(R.id.tv_request_hint)
  TextView mTvRequestHint;
  @BindView(R.id.edit_device_number)
  EditText mEditDeviceNumber;
  @BindView(R.id.btn_determine)
  Button mBtnDetermine;

  /**
   * Created in applyData; the click handler and each success callback call it, so it must exist
   * before the first click.
   */
  BaseContract.RegisterPresenter mPresenter;

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @Override
  public int getLayoutResId() {
    return R.layout.activity_register_device;
  }

  @Override
  public int getLayoutResIdRK3288_1024x768() {
    return R.layout.activity_register_device_1024x768;
  }

  @Override
  protected void findView() {
    //use bind for findview
  }

  @Override
  protected void setListener() {
    // Empty input is rejected before the throttle is asked, and the hint is cleared only once a
    // request will really be sent.
    mBtnDetermine.setOnClickListener(v -> {
      String serialNumber = mEditDeviceNumber.getText().toString().trim();
      if (TextUtils.isEmpty(serialNumber)) {
        ToastUtils.showShort(getString(R.string.device_id_empty));
        return;
      }

      // The throttle is keyed by "ClickBtnFilter" with 1L; when it refuses, the click shows a
      // too-fast toast and no request is sent.
      if (!ThrottleManager.INSTANCE.isCheckThrottleAllow("ClickBtnFilter", 1L)) {
        ToastUtils.showShort(getString(R.string.click_to_fast));
        return;
      }

      mTvRequestHint.setText("");
      mPresenter.loadRegisterDevice(new RegisterBody(serialNumber));

      if (KeyboardUtils.isSoftInputVisible(this)) {
        KeyboardUtils.hideSoftInput(this);
      }
    });
  }

  @Override
  protected void applyData() {
    mTvVersion.setText("52602211");
    // Prefills the field with the previously saved device number, or with a fixed default when
    // none has been saved yet.
    String deviceNumber = XCSetting.getDeviceNumber();
    mEditDeviceNumber.setText(TextUtils.isEmpty(deviceNumber) ?
        "DAHU-JM0000001-110115-00000-00" : deviceNumber);
    mPresenter = new RegisterPresenter(this);
  }

  @Override
  public void showLoadingView() {
    super.showLoading();
  }

  @Override
  public void hideLoadingView() {
    super.hideLoading();
  }

  @Override
  public void onLoadRegisterDeviceSuccess(PadDeviceBean entity) {
    L.dw("startCategoryActivity-> RegisterDeviceActivity, onLoadRegisterDeviceSuccess");
    // Rejects a reply that is null, has no data, or carries a code other than 200, then one with
    // an empty equipment code; each case shows its own hint and saves nothing.
    if (entity == null || entity.getData() == null || entity.getCode() != 200) {
      mTvRequestHint.setText(getString(R.string.device_register_fail_service_response_data_empty));
      L.dw(getString(R.string.device_register_fail_service_response_data_empty));
      return;
    }

    if (TextUtils.isEmpty(entity.getData().getEquipmentCode())) {
      mTvRequestHint.setText(getString(R.string.device_register_fail_service_response_data_fail));
      L.dw(getString(R.string.device_register_fail_service_response_data_fail));
      return;
    }

    // The equipment id, not the code, is stored as the device token; the payment-way request below
    // reads it back from XCSetting.
    XCSetting.saveDeviceNumber(entity.getData().getEquipmentCode());
    XCSetting.saveDeviceInfo(GsonUtils.toJson(entity));
    XCSetting.saveDeviceToken(entity.getData().getEquipmentId());

    L.dw("注册设备成功-> " + GsonUtils.toJson(entity));

    mPresenter.loadPaymentWay(XCSetting.getDeviceToken());
  }

  @Override
  public void onLoadRegisterDeviceFail(int code, String msg) {
    String exMsg = getString(R.string.device_register_fail) + "->" + code + ":" + msg;
    L.dw(exMsg);

    ToastUtils.showShort(exMsg);
    mTvRequestHint.setText(exMsg);

    // Clears any token stored by an earlier registration.
    XCSetting.saveDeviceToken("");
  }

  @Override
  public void onLoadPaymentWaySuccess(PaymentPayWayByEquipmentIdBean data) {
    L.dw("onLoadPaymentWaySuccess 1");
    // The shared list is cleared before the check, so an empty or missing reply leaves it empty
    // rather than holding stale entries.
    AppData.sPaymentPayWayList.clear();
    if (data == null || data.getData() == null || data.getData().isEmpty()) {
      AppARouterManager.getInstance().startMaintainActivity(RegisterDeviceActivity.this);
      ActivityManager.getInstance().finishActivity(RegisterDeviceActivity.this);
      return;
    }
    L.dw("onLoadPaymentWaySuccess 2");
    AppData.sPaymentPayWayList.addAll(data.getData());

    // Currency is requested only once at least one payment way has been stored.
    mPresenter.loadCurrency(XCSetting.getDeviceToken());
  }

  @Override
  public void onLoadPaymentWayFail(int errorNo, String errorMsg) {
    L.dw("onLoadPaymentWayFail, error:" + errorNo + ", msg:" + errorMsg);
    // Clears the list here too, so a failure never leaves entries from an earlier load.
    AppData.sPaymentPayWayList.clear();
    AppARouterManager.getInstance().startMaintainActivity(RegisterDeviceActivity.this);
    ActivityManager.getInstance().finishActivity(RegisterDeviceActivity.this);
  }

  @Override
  public void onLoadCurrencySuccess(PaymentPayCurrencyByEquipmentIdBean data) {
    L.dw("获取货币成功 " + data);
    // Both currency fields are reset first and set together only when the name is non-empty; for
    // example, a reply whose data has an empty name leaves both null, and the check below sends
    // the user to maintenance.
    AppData.sCurrency = null;
    AppData.sPaymentCurrency = null;
    if(data != null && data.getData() != null) {
      PaymentPayCurrencyByEquipmentIdBean.DataBean dataBean = data.getData();
      if (!TextUtils.isEmpty(dataBean.getCurrencyName())) {
        AppData.sPaymentCurrency = dataBean;
        AppData.sCurrency = dataBean.getCurrencyName();
      }
    }
    if (TextUtils.isEmpty(AppData.sCurrency) || null == AppData.sPaymentCurrency) {
      L.dw("货币为空 " + data);
      AppARouterManager.getInstance().startMaintainActivity(RegisterDeviceActivity.this);
      ActivityManager.getInstance().finishActivity(RegisterDeviceActivity.this);
    } else {
      // Only here, with payment ways and a currency both loaded, does the flow reach the category
      // screen.
      AppARouterManager.getInstance().startCategoryActivity(RegisterDeviceActivity.this);
      ActivityManager.getInstance().finishActivity(RegisterDeviceActivity.this);
    }
  }

  @Override
  public void onLoadCurrencyFail(int errorNo, String errorMsg) {
    L.dw("获取货币失败  error->" + errorNo + ", mExMsg->" + errorMsg);
    AppARouterManager.getInstance().startMaintainActivity(RegisterDeviceActivity.this);
    ActivityManager.getInstance().finishActivity(RegisterDeviceActivity.this);
  }
}
