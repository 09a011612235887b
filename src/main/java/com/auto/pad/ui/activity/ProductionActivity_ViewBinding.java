/*
 * Binds the production screen's views to its fields and clears them again later. Construction
 * first lets the base binding bind its own views, then looks up the pot and cake gauges, the
 * striped progress bar, the video player, the temperature text and two process layouts by id in
 * the given root. Unbind reverses this and then lets the base class clear its part.
 */
package com.auto.pad.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.internal.Utils;

import com.auto.pad.R;
import com.auto.pad.ui.base.BaseActivity_ViewBinding;
import com.auto.pad.ui.widget.ArcProgressBar;
import com.auto.pad.ui.widget.StripedProgressBar;

public class ProductionActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ProductionActivity target;

  /**
   * Uses the window's decor view as the root, so ids are searched across the whole window content.
   */
  public ProductionActivity_ViewBinding(ProductionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ProductionActivity_ViewBinding(ProductionActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mArcProgressBarPot = Utils.findRequiredViewAsType(source, R.id.arcProgressBarPot, "field 'mArcProgressBarPot'", ArcProgressBar.class);
    target.mArcProgressBarCake = Utils.findRequiredViewAsType(source, R.id.arcProgressBarCake, "field 'mArcProgressBarCake'", ArcProgressBar.class);
    target.mStripedProgressBar = Utils.findRequiredViewAsType(source, R.id.stripe_progress_bar, "field 'mStripedProgressBar'", StripedProgressBar.class);
    target.mVideoPlayer = Utils.findRequiredViewAsType(source, R.id.video_player, "field 'mVideoPlayer'", VideoView.class);
    target.mTvTemperature = Utils.findRequiredViewAsType(source, R.id.tv_temperature, "field 'mTvTemperature'", TextView.class);
    target.mLinearProcessZh = Utils.findRequiredViewAsType(source, R.id.linear_process_zh, "field 'mLinearProcessZh'", LinearLayout.class);
    target.mLinearProcessEn = Utils.findRequiredViewAsType(source, R.id.linear_process_en, "field 'mLinearProcessEn'", LinearLayout.class);
  }

  /**
   * Clearing target first makes a second unbind call throw instead of nulling the fields twice;
   * the base fields are cleared last, mirroring the order of construction.
   */
  @Override
  public void unbind() {
    ProductionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mArcProgressBarPot = null;
    target.mArcProgressBarCake = null;
    target.mStripedProgressBar = null;
    target.mVideoPlayer = null;
    target.mTvTemperature = null;
    target.mLinearProcessZh = null;
    target.mLinearProcessEn = null;

    super.unbind();
  }
}
