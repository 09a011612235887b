/*
 * Binds TestUIActivity's two arc progress bars with ButterKnife and nulls them when unbound.
 */
package com.auto.pad.ui.activity;

import android.view.View;

import butterknife.internal.Utils;

import com.auto.pad.R;
import com.auto.pad.ui.base.BaseActivity_ViewBinding;
import com.auto.pad.ui.widget.ArcProgressBar;

public class TestUIActivity_ViewBinding extends BaseActivity_ViewBinding {
  private TestUIActivity target;

  /**
   * Searches the window's decor view when no root is given.
   */
  public TestUIActivity_ViewBinding(TestUIActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TestUIActivity_ViewBinding(TestUIActivity target, View source) {
    super(target, source);
    this.target = target;

    // Both bars are required; a missing id or a view that is not an ArcProgressBar fails the bind
    // immediately.
    target.mArcProgressBarPot = Utils.findRequiredViewAsType(source, R.id.arcProgressBarPot, "field 'mArcProgressBarPot'", ArcProgressBar.class);
    target.mArcProgressBarCake = Utils.findRequiredViewAsType(source, R.id.arcProgressBarCake, "field 'mArcProgressBarCake'", ArcProgressBar.class);
  }

  @Override
  public void unbind() {
    TestUIActivity target = this.target;
    // A repeated unbind throws, since target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mArcProgressBarPot = null;
    target.mArcProgressBarCake = null;

    super.unbind();
  }
}
