/*
 * Test screen that shows the welcome layout, loads a rounded picture into its image view, and
 * holds a payment-selection dialog that can open the pay screen. Its lifecycle overrides only call
 * through to the base class.
 */
package com.auto.pad.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.auto.pad.R;
import com.auto.pad.model.entity.PayEntity;
import com.auto.pad.ui.base.BaseActivity;
import com.auto.pad.ui.manager.ActivityManager;
import com.auto.pad.ui.manager.AppARouterManager;
import com.auto.pad.ui.widget.PaySelectDialog;
import com.auto.pad.utils.PictureUtils;
import com.auto.pad.utils.ZDialogUtils;

public class TestActivity extends BaseActivity {

  PaySelectDialog mPaySelectDialog;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public int getLayoutResId() {
    return R.layout.activity_welcome;
  }

  @Override
  public int getLayoutResIdRK3288_1024x768() {
    return R.layout.fragment_production_1024x768;
  }

  @Override
  protected void findView() {
    ImageView imageProductionProcess = findViewById(R.id.image_production_process);
    // Loads the mipmap animation icon into the production image through PictureUtils, passing 0 as
    // its third argument.
    PictureUtils.roundnessPictureCache(this, imageProductionProcess, 0, R.mipmap.icon_production_animation);
  }

  @Override
  protected void setListener() {
  }

  /**
   * Creates the dialog on the first call and keeps it in mPaySelectDialog; later calls only show
   * the kept instance, so the callback passed here stays fixed for the activity's life.
   */
  private void showAlert() {
    if (null == mPaySelectDialog) {
      mPaySelectDialog = ZDialogUtils.alertAffirmExit(this, new PaySelectDialog.OnAlertCallBack() {

        @Override
        public void onClick(View view, int index) {
          // The chosen index goes into a PayEntity with the fixed strings "mTaste" and "mAisle"
          // and 2f, and this screen is then finished through ActivityManager.
          AppARouterManager.getInstance().startPayActivity(TestActivity.this, new PayEntity("mTaste", "mAisle", index, 2f));
          ActivityManager.getInstance().finishActivity(TestActivity.this);
        }

        @Override
        public void onCancel() {
        }
      });
    } else {
      mPaySelectDialog.show();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @Override
  protected void applyData() {
  }
}
