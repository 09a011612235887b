/*
 * Connects the fragment's single progress bar to the layout and clears it on unbind; a second
 * unbind throws because target is nulled by the first. setProductionProcess null-checks
 * stripeProgressBar because of this clearing.
 */
package com.auto.pad.ui.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.auto.pad.R;
import com.auto.pad.ui.widget.StripeProgressBar;

/**
 * 机器正常制作
 */
public class ProductionFragment_ViewBinding implements Unbinder {
  private ProductionFragment target;

  public ProductionFragment_ViewBinding(ProductionFragment target, View source) {
    this.target = target;

    target.stripeProgressBar = Utils.findRequiredViewAsType(source, R.id.stripe_progress_bar, "field 'stripeProgressBar'", StripeProgressBar.class);
  }

  @Override
  public void unbind() {
    ProductionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.stripeProgressBar = null;
  }
}
