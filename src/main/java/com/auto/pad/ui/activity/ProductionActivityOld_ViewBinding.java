/*
 * Butter Knife binding for ProductionActivityOld: after the base binding runs, the constructor
 * fills the activity's four view fields from the source view, and unbind clears them again. Each
 * lookup is required and typed, so a missing view or one of another class fails when binding.
 */
package com.auto.pad.ui.activity;

import android.view.View;

import butterknife.internal.Utils;

import com.auto.pad.R;
import com.auto.pad.ui.base.BaseActivity_ViewBinding;
import com.auto.pad.ui.widget.ArcProgressBar;
import com.auto.pad.ui.widget.StripedProgressHorizontalBar;
import com.auto.pad.video.SampleCoverVideo;

public class ProductionActivityOld_ViewBinding extends BaseActivity_ViewBinding {
  private ProductionActivityOld target;

  public ProductionActivityOld_ViewBinding(ProductionActivityOld target) {
    // Without a given source view, the window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  public ProductionActivityOld_ViewBinding(ProductionActivityOld target, View source) {
    super(target, source);

    this.target = target;

    target.mArcProgressBarPot = Utils.findRequiredViewAsType(source, R.id.arcProgressBarPot, "field 'mArcProgressBarPot'", ArcProgressBar.class);
    target.mArcProgressBarCake = Utils.findRequiredViewAsType(source, R.id.arcProgressBarCake, "field 'mArcProgressBarCake'", ArcProgressBar.class);
    target.mVideoPlayer = Utils.findRequiredViewAsType(source, R.id.video_player, "field 'mVideoPlayer'", SampleCoverVideo.class);
    target.mStripedProgressBar = Utils.findRequiredViewAsType(source, R.id.stripe_progress_bar, "field 'mStripedProgressBar'", StripedProgressHorizontalBar.class);
  }

  @Override
  public void unbind() {
    ProductionActivityOld target = this.target;
    // Unbinding twice throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mArcProgressBarPot = null;
    target.mArcProgressBarCake = null;
    target.mVideoPlayer = null;
    target.mStripedProgressBar = null;

    // The base binding clears its own fields last.
    super.unbind();
  }
}
