/*
 * Binds the result screen's two temperature gauges, countdown text, continue button and ambient
 * temperature text by id after the base class binds its views, and clears them again on unbind.
 */
package com.auto.pad.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.auto.pad.R;
import com.auto.pad.ui.base.BaseActivity_ViewBinding;
import com.auto.pad.ui.widget.ArcProgressBar;

public class ProductionResultActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ProductionResultActivity target;

  /**
   * Defaults the root to the window's decor view, so lookups cover the whole window content.
   */
  public ProductionResultActivity_ViewBinding(ProductionResultActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ProductionResultActivity_ViewBinding(ProductionResultActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each required lookup fails at once if the id is missing or the view is of another type, and
    // names the field in its message.
    target.mArcProgressBarPot = Utils.findRequiredViewAsType(source, R.id.arcProgressBarPot, "field 'mArcProgressBarPot'", ArcProgressBar.class);
    target.mArcProgressBarCake = Utils.findRequiredViewAsType(source, R.id.arcProgressBarCake, "field 'mArcProgressBarCake'", ArcProgressBar.class);
    target.mTvTimerInfo = Utils.findRequiredViewAsType(source, R.id.tv_timer_info, "field 'mTvTimerInfo'", TextView.class);
    target.mBtnContinue = Utils.findRequiredViewAsType(source, R.id.btn_continue, "field 'mBtnContinue'", Button.class);
    target.mTvTemperature = Utils.findRequiredViewAsType(source, R.id.tv_temperature, "field 'mTvTemperature'", TextView.class);
  }

  @Override
  public void unbind() {
    // A second unbind throws because target is already null; these fields are nulled before the
    // base class clears its own.
    ProductionResultActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mArcProgressBarPot = null;
    target.mArcProgressBarCake = null;
    target.mTvTimerInfo = null;
    target.mBtnContinue = null;
    target.mTvTemperature = null;

    super.unbind();
  }
}
