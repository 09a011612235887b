/*
 * Test screen that drives two arc progress bars from temperatures. Five and ten seconds after
 * applyData, it turns 150 and then 180 degrees into a progress value using AppData's temperature
 * bounds.
 */
package com.auto.pad.ui.activity;

import android.os.Handler;

import butterknife.BindView;

import com.auto.pad.R;
import com.auto.pad.base.AppData;
import com.auto.pad.ui.base.BaseActivity;
import com.auto.pad.ui.widget.ArcProgressBar;
import com.auto.pad.utils.L;
import com.auto.pad.utils.Util;

public class TestUIActivity extends BaseActivity {

  @BindView(R.id.arcProgressBarPot)
  ArcProgressBar mArcProgressBarPot;
  @BindView(R.id.arcProgressBarCake)
  ArcProgressBar mArcProgressBarCake;

  @Override
  public int getLayoutResId() {
    return 0;
  }

  @Override
  public int getLayoutResIdRK3288_1024x768() {
    return R.layout.fragment_production_1024x7681;
  }

  @Override
  protected void findView() {

  }

  @Override
  protected void setListener() {

  }

  @Override
  protected void applyData() {
    // Handler() binds to the calling thread's looper, so applyData must run on the UI thread for
    // these delayed view updates to be allowed.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        // Progress comes from Util.calculateProcess with 150 and the min and max from AppData;
        // both bars get the same value and the same label.
        int process = Util.calculateProcess(150, AppData.sMinTemperature, AppData.sMaxTemperature);
        L.d("5秒, process-> " + process);
        mArcProgressBarPot.setProgress(process);
        mArcProgressBarPot.setProgressDesc("150°");

        mArcProgressBarCake.setProgress(process);
        mArcProgressBarCake.setProgressDesc("150°");
      }
    }, 5000);
    // A separate post at 10000 ms fires five seconds after the first and moves both bars to the
    // 180 value.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        int process = Util.calculateProcess(180, AppData.sMinTemperature, AppData.sMaxTemperature);
        L.d("10秒, process-> " + process);
        mArcProgressBarPot.setProgress(process);
        mArcProgressBarPot.setProgressDesc("180°");

        mArcProgressBarCake.setProgress(process);
        mArcProgressBarCake.setProgressDesc("180°");
      }
    }, 10000);
  }
}
