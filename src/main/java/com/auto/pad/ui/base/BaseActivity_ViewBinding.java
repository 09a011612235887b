/*
 * Fills BaseActivity's version label and two logo fields from a root view, and clears them again
 * on unbind. Each lookup is optional, so a layout missing an id leaves that field null instead of
 * throwing.
 */
package com.auto.pad.ui.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.auto.pad.R;

public class BaseActivity_ViewBinding implements Unbinder {
  private BaseActivity target;

  public BaseActivity_ViewBinding(BaseActivity target) {
    // With no explicit root, the window's decor view is searched, so this must run after
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public BaseActivity_ViewBinding(BaseActivity target, View source) {
    this.target = target;

    target.mTvVersion = Utils.findOptionalViewAsType(source, R.id.tv_version, "field 'mTvVersion'", TextView.class);
    target.mImageLogo = Utils.findOptionalViewAsType(source, R.id.img_logo, "field 'mImageLogo'", ImageView.class);
    target.mImageLogoCute = Utils.findOptionalViewAsType(source, R.id.img_logo_cute, "field 'mImageLogoCute'", ImageView.class);
  }

  @Override
  public void unbind() {
    BaseActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvVersion = null;
    target.mImageLogo = null;
    target.mImageLogoCute = null;
  }
}
