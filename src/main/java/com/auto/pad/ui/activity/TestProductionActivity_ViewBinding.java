/*
 * Binds TestProductionActivity's seven view fields with ButterKnife and nulls them on unbind: two
 * arc progress bars, a striped bar, the video player, the temperature text and the two process
 * layouts.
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

public class TestProductionActivity_ViewBinding extends BaseActivity_ViewBinding {
  private TestProductionActivity target;

  /**
   * Without an explicit root, the decor view is searched, so every id must exist somewhere in the
   * activity's window.
   */
  public TestProductionActivity_ViewBinding(TestProductionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TestProductionActivity_ViewBinding(TestProductionActivity target, View source) {
    super(target, source);
    this.target = target;

    // Required lookups: if the chosen layout lacks one of these ids, or holds another view type
    // under it, binding fails here instead of later with a null field. The custom ArcProgressBar
    // and StripedProgressBar types must match the views in the layout as well.
    target.mArcProgressBarPot = Utils.findRequiredViewAsType(source, R.id.arcProgressBarPot, "field 'mArcProgressBarPot'", ArcProgressBar.class);
    target.mArcProgressBarCake = Utils.findRequiredViewAsType(source, R.id.arcProgressBarCake, "field 'mArcProgressBarCake'", ArcProgressBar.class);
    target.mStripedProgressBar = Utils.findRequiredViewAsType(source, R.id.stripe_progress_bar, "field 'mStripedProgressBar'", StripedProgressBar.class);
    target.mVideoPlayer = Utils.findRequiredViewAsType(source, R.id.video_player, "field 'mVideoPlayer'", VideoView.class);
    target.mTvTemperature = Utils.findRequiredViewAsType(source, R.id.tv_temperature, "field 'mTvTemperature'", TextView.class);
    target.mLinearProcessZh = Utils.findRequiredViewAsType(source, R.id.linear_process_zh, "field 'mLinearProcessZh'", LinearLayout.class);
    target.mLinearProcessEn = Utils.findRequiredViewAsType(source, R.id.linear_process_en, "field 'mLinearProcessEn'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    TestProductionActivity target = this.target;
    // Throws on a repeated unbind, because the first call sets target to null before clearing the
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mArcProgressBarPot = null;
    target.mArcProgressBarCake = null;
    target.mStripedProgressBar = null;
    target.mVideoPlayer = null;
    target.mTvTemperature = null;
    target.mLinearProcessZh = null;
    target.mLinearProcessEn = null;

    // The base binding is unbound last, after this class's own fields are cleared.
    super.unbind();
  }
}
