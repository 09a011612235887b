/*
 * Connects PayFragment's four view fields to the inflated layout and clears them on unbind. The
 * constructor looks up each required id and casts it to the field type. unbind nulls the fields,
 * which is why the fragment's tick checks mTvTimerInfo for null.
 */
package com.auto.pad.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.auto.pad.R;

/**
 * 支付
 */
public class PayFragment_ViewBinding implements Unbinder {
  private PayFragment target;

  public PayFragment_ViewBinding(PayFragment target, View source) {
    this.target = target;

    target.mBtnBackPreviousPage = Utils.findRequiredViewAsType(source, R.id.btn_back_previous_page, "field 'mBtnBackPreviousPage'", Button.class);
    target.mTvTimerInfo = Utils.findRequiredViewAsType(source, R.id.tv_timer_info, "field 'mTvTimerInfo'", TextView.class);
    target.mImgPayQR = Utils.findRequiredViewAsType(source, R.id.img_pay_qr, "field 'mImgPayQR'", ImageView.class);
    target.mTvPayPrice = Utils.findRequiredViewAsType(source, R.id.tv_pay_price, "field 'mTvPayPrice'", TextView.class);
  }

  @Override
  public void unbind() {
    PayFragment target = this.target;
    // A second unbind fails at once, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnBackPreviousPage = null;
    target.mTvTimerInfo = null;
    target.mImgPayQR = null;
    target.mTvPayPrice = null;
  }
}
