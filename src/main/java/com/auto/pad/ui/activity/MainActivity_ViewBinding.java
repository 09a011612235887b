/*
 * Butter Knife binding that finds the start button and banner in the activity's window, or in a
 * given root view, and assigns them to MainActivity's fields. unbind clears them again. Both
 * lookups are required, so a layout missing either id fails at bind time.
 */
package com.auto.pad.ui.activity;

import android.view.View;
import android.widget.Button;

import butterknife.internal.Utils;

import com.auto.pad.R;
import com.auto.pad.ui.base.BaseActivity_ViewBinding;
import com.stx.xhb.xbanner.XBanner;

public class MainActivity_ViewBinding extends BaseActivity_ViewBinding {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(MainActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mBtnStartFood = Utils.findRequiredViewAsType(source, R.id.btn_start_food, "field 'mBtnStartFood'", Button.class);
    target.mXBanner = Utils.findRequiredViewAsType(source, R.id.xbanner, "field 'mXBanner'", XBanner.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // The target reference is dropped on the first unbind, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnStartFood = null;
    target.mXBanner = null;

    super.unbind();
  }
}
