/*
 * Attaches PayErrorActivity's timer text and back button fields to their layout views, and nulls
 * them in unbind before the base binding clears its own.
 */
package com.auto.pad.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.auto.pad.R;
import com.auto.pad.ui.base.BaseActivity_ViewBinding;

public class PayErrorActivity_ViewBinding extends BaseActivity_ViewBinding {

  private PayErrorActivity target;

  public PayErrorActivity_ViewBinding(PayErrorActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PayErrorActivity_ViewBinding(PayErrorActivity target, View source) {
    super(target, source);
    this.target = target;
    target.mTvTimerInfo = Utils.findRequiredViewAsType(source, R.id.tv_timer_info, "field 'mTvTimerInfo'", TextView.class);
    target.mBtnBackPreviousPage = Utils.findRequiredViewAsType(source, R.id.btn_back_previous_page, "field 'mBtnBackPreviousPage'", Button.class);
  }

  @Override
  public void unbind() {
    PayErrorActivity target = this.target;
    // Calling unbind a second time throws, because target is already null.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mTvTimerInfo = null;
    target.mBtnBackPreviousPage = null;

    super.unbind();
  }
}
