/*
 * ButterKnife view binding: the constructor finds the timer label and the Continue button by id in
 * the inflated view and assigns them to the fragment's fields, and unbind sets them to null again.
 */
package com.auto.pad.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.auto.pad.R;

public class ProductionResultFragment_ViewBinding implements Unbinder {
  private ProductionResultFragment target;

  public ProductionResultFragment_ViewBinding(ProductionResultFragment target, View source) {
    this.target = target;

    target.mTvTimerInfo = Utils.findRequiredViewAsType(source, R.id.tv_timer_info, "field 'mTvTimerInfo'", TextView.class);
    target.mBtnContinue = Utils.findRequiredViewAsType(source, R.id.btn_continue, "field 'mBtnContinue'", Button.class);
  }

  @Override
  public void unbind() {
    ProductionResultFragment target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTimerInfo = null;
    target.mBtnContinue = null;
  }
}
