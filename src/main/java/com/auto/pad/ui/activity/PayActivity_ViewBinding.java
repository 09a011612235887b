/*
 * Attaches PayActivity's view fields to the matching views in its layout and detaches them again.
 * The constructor looks up each id in the source view, casts it to the field's type and assigns it
 * to the activity. unbind nulls those same fields and then lets the base binding clear its own.
 */
package com.auto.pad.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.auto.pad.R;
import com.auto.pad.ui.base.BaseActivity_ViewBinding;

public class PayActivity_ViewBinding extends BaseActivity_ViewBinding {

  private PayActivity target;

  public PayActivity_ViewBinding(PayActivity target) {
    // With no explicit root, the window's decor view is searched, so any view in the activity's
    // hierarchy can be found.
    this(target, target.getWindow().getDecorView());
  }

  public PayActivity_ViewBinding(PayActivity target, View source) {
    super(target, source);
    this.target = target;
    // The Butter Knife helper throws if the id is not in the layout or the view has a different
    // type; the quoted field name appears in that error.
    target.mTvScanQrHint = Utils.findRequiredViewAsType(source, R.id.tv_scan_qr_hint, "field 'mTvScanQrHint'", TextView.class);
    target.mBtnBackPreviousPage = Utils.findRequiredViewAsType(source, R.id.btn_back_previous_page, "field 'mBtnBackPreviousPage'", Button.class);
    target.mTvTimerInfo = Utils.findRequiredViewAsType(source, R.id.tv_timer_info, "field 'mTvTimerInfo'", TextView.class);
    target.mImgPayQR = Utils.findRequiredViewAsType(source, R.id.img_pay_qr, "field 'mImgPayQR'", ImageView.class);
    target.mTvPayPrice = Utils.findRequiredViewAsType(source, R.id.tv_pay_price, "field 'mTvPayPrice'", TextView.class);
    target.mTvScanQRPay = Utils.findRequiredViewAsType(source, R.id.tv_scan_qr_pay, "field 'mTvScanQRPay'", TextView.class);
    target.mRlQr = Utils.findRequiredViewAsType(source, R.id.rl_qr, "field 'mRlQr'", RelativeLayout.class);
    target.mLottieSwipeCardStep = Utils.findRequiredViewAsType(source, R.id.lottie_swipe_card_step, "field 'mLottieSwipeCardStep'", LottieAnimationView.class);
    target.mImgPayCash = Utils.findRequiredViewAsType(source, R.id.img_pay_cash, "field 'mImgPayCash'", ImageView.class);
    target.mImgPayCoinLack = Utils.findRequiredViewAsType(source, R.id.img_pay_coin_lack, "field 'mImgPayCoinLack'", ImageView.class);
    target.mTvCashHint = Utils.findRequiredViewAsType(source, R.id.tv_cash_hint, "field 'mTvCashHint'", TextView.class);
    target.mLinearTongLian = Utils.findRequiredViewAsType(source, R.id.linear_tonglian, "field 'mLinearTongLian'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    PayActivity target = this.target;
    // A second unbind finds target already null and throws, so each binding can be unbound only
    // once.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Dropping the reference before clearing fields makes this binding unusable from here on.
    this.target = null;

    target.mTvScanQrHint = null;
    target.mBtnBackPreviousPage = null;
    target.mTvTimerInfo = null;
    target.mImgPayQR = null;
    target.mTvPayPrice = null;
    target.mTvScanQRPay = null;
    target.mRlQr = null;
    target.mLottieSwipeCardStep = null;
    target.mImgPayCash = null;
    target.mImgPayCoinLack = null;
    target.mTvCashHint = null;
    target.mLinearTongLian = null;

    // The base class is called after this class's fields are cleared, so inherited bindings are
    // released last.
    super.unbind();
  }
}
