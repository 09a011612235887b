/*
 * Binds views in CategoryActivity's layout to that activity's fields in ButterKnife's
 * generated-binding style. The constructors look up each required view by id and cast it to the
 * field's type, and unbind later sets those same fields back to null. The one-argument form
 * searches the activity window's decor view, so the content view must already be set when it runs.
 * The base binding is built first and released last, and unbind may succeed only once per
 * instance.
 */
package com.auto.pad.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.auto.pad.R;
import com.auto.pad.ui.base.BaseActivity_ViewBinding;
import com.auto.pad.ui.widget.ArcProgressBar;
import com.stx.xhb.xbanner.XBanner;

public class CategoryActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Non-null from construction until unbind; a null value here marks the bindings as cleared.
   */
  private CategoryActivity target;

  @UiThread
  public CategoryActivity_ViewBinding(CategoryActivity target) {
    // Uses the whole window as the search root, so views anywhere in the inflated content can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CategoryActivity_ViewBinding(CategoryActivity target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws, naming the field in its message, if the id is absent from the
    // inflated layout or the view is not of the given class, so each id below must be present in
    // the layout the activity shows.
    target.mArcProgressBarPot = Utils.findRequiredViewAsType(source, R.id.arcProgressBarPot, "field 'mArcProgressBarPot'", ArcProgressBar.class);
    target.mArcProgressBarCake = Utils.findRequiredViewAsType(source, R.id.arcProgressBarCake, "field 'mArcProgressBarCake'", ArcProgressBar.class);
    target.mRvCommodities = Utils.findRequiredViewAsType(source, R.id.rv_commodities, "field 'mRvCommodities'", RecyclerView.class);
    target.mTvAmount = Utils.findRequiredViewAsType(source, R.id.tv_amount, "field 'mTvAmount'", TextView.class);
    target.mTvProductName = Utils.findRequiredViewAsType(source, R.id.tv_product_name, "field 'mTvProductName'", TextView.class);
    target.mBtnPay = Utils.findRequiredViewAsType(source, R.id.btn_Pay, "field 'mBtnPay'", Button.class);
    target.mXBanner = Utils.findRequiredViewAsType(source, R.id.xbanner, "field 'mXBanner'", XBanner.class);
    target.mAdvertisementRl = Utils.findRequiredViewAsType(source, R.id.relative_layout, "field 'mAdvertisementRl'", RelativeLayout.class);
    target.mBtnStartFood = Utils.findRequiredViewAsType(source, R.id.btn_start_food, "field 'mBtnStartFood'", Button.class);
    target.mBtnChinese = Utils.findRequiredViewAsType(source, R.id.btn_chinese, "field 'mBtnChinese'", Button.class);
    target.mBtnEnglish = Utils.findRequiredViewAsType(source, R.id.btn_english, "field 'mBtnEnglish'", Button.class);
    // The two ArcProgressBar fields, the XBanner and the RecyclerView are typed to widget classes,
    // so the layout must declare those exact classes or a subclass for the cast to succeed.
    target.img_wares = Utils.findRequiredViewAsType(source, R.id.img_wares, "field 'img_wares'", ImageView.class);
    target.mTvTemperature = Utils.findRequiredViewAsType(source, R.id.tv_temperature, "field 'mTvTemperature'", TextView.class);
  }

  @Override
  public void unbind() {
    CategoryActivity target = this.target;
    // A second call throws here instead of nulling the fields again, which makes a double unbind
    // visible at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that even if a later line fails, a retry still hits the check
    // above.
    this.target = null;

    target.mArcProgressBarPot = null;
    target.mArcProgressBarCake = null;
    target.mRvCommodities = null;
    target.mTvAmount = null;
    target.mTvProductName = null;
    target.mBtnPay = null;
    target.mXBanner = null;
    target.mAdvertisementRl = null;
    target.mBtnStartFood = null;
    target.mBtnChinese = null;
    target.mBtnEnglish = null;
    target.img_wares = null;
    target.mTvTemperature = null;

    // The base class's fields are released after this class's own, the reverse of construction,
    // where super binds first.
    super.unbind();
  }
}
