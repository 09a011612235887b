/*
 * Payment-failure screen that counts down and then returns to the category screen. onResume passes
 * onClickTimer to the base class's startTimer, and onPause, onStop and onDestroy cancel it. The
 * back button, a tick reaching zero seconds, or onFinish all open the category screen and finish
 * this one.
 */
package com.auto.pad.ui.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.auto.pad.R;
import com.auto.pad.callback.BaseInterface;
import com.auto.pad.ui.base.BaseActivity;
import com.auto.pad.ui.manager.ActivityManager;
import com.auto.pad.ui.manager.AppARouterManager;
import com.auto.pad.utils.L;

public class PayErrorActivity extends BaseActivity {

  @BindView(R.id.btn_back_previous_page)
  Button mBtnBackPreviousPage;
  @BindView(R.id.tv_timer_info)
  TextView mTvTimerInfo;
  private final String ACTION_TIMER_PAY_ERROR = "action_timer_pay_error";

  @Override
  public int getLayoutResId() {
    return R.layout.activity_pay_error;
  }

  @Override
  public int getLayoutResIdRK3288_1024x768() {
    // The same layout serves both screen variants.
    return R.layout.activity_pay_error;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    L.dw("进入支付失败页面");
  }

  @Override
  protected void onResume() {
    super.onResume();

    // 启动定时器
    startTimer(onClickTimer);
  }

  @Override
  protected void onPause() {
    super.onPause();
    // 关闭定时器
    cancelTimer();
  }

  @Override
  protected void onStop() {
    super.onStop();
    // 关闭定时器
    cancelTimer();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // 关闭定时器
    cancelTimer();
  }

  @Override
  protected void findView() {
  }

  @Override
  protected void setListener() {
    mBtnBackPreviousPage.setOnClickListener(v -> {
      AppARouterManager.getInstance().startCategoryActivity(this);
      ActivityManager.getInstance().finishActivity(this);
    });
  }

  @Override
  protected void applyData() {
  }

  BaseInterface.OnClickTimer onClickTimer = new BaseInterface.OnClickTimer() {
    @Override
    public void onTick(long millisUntilFinished) {
      // 单位 毫秒 - 直接去除三个0
      int value = (int) (millisUntilFinished / 1000);
      L.d("countDownTimer -> onTick - millisUntilFinished->" + millisUntilFinished + ", value-> " + value);
      // The view field can be null once the binding's unbind has cleared it, so it is checked
      // before updating.
      if (mTvTimerInfo != null) {
        mTvTimerInfo.setText(value + "S");
      }
      if (value <= 0) {
        L.dw("startCategoryActivity-> onTick 1");
        AppARouterManager.getInstance().startCategoryActivity(PayErrorActivity.this);
        ActivityManager.getInstance().finishActivity(PayErrorActivity.this);
      }
    }

    @Override
    public void onFinish() {
      L.d("countDownTimer -> onFinish()");
      L.dw("startCategoryActivity-> onFinish 2");
      AppARouterManager.getInstance().startCategoryActivity(PayErrorActivity.this);
      ActivityManager.getInstance().finishActivity(PayErrorActivity.this);
    }
  };
}
