/*
 * Binds RegisterDeviceActivity's four view fields with ButterKnife by looking each id up under a
 * root view, and clears them again on unbind.
 */
package com.auto.pad.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.auto.pad.R;
import com.auto.pad.ui.base.BaseActivity_ViewBinding;

public class RegisterDeviceActivity_ViewBinding extends BaseActivity_ViewBinding {
  private RegisterDeviceActivity target;

  /**
   * Uses the window's decor view as the root, so ids are found anywhere in the activity's layout.
   */
  public RegisterDeviceActivity_ViewBinding(RegisterDeviceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RegisterDeviceActivity_ViewBinding(RegisterDeviceActivity target, View source) {
    super(target, source);
    this.target = target;

    // Each lookup is required: a missing id or a view of another type makes the binding fail at
    // once rather than leaving a null field.
    target.mTvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'mTvVersion'", TextView.class);
    target.mTvRequestHint = Utils.findRequiredViewAsType(source, R.id.tv_request_hint, "field 'mTvRequestHint'", TextView.class);
    target.mEditDeviceNumber = Utils.findRequiredViewAsType(source, R.id.edit_device_number, "field 'mEditDeviceNumber'", EditText.class);
    target.mBtnDetermine = Utils.findRequiredViewAsType(source, R.id.btn_determine, "field 'mBtnDetermine'", Button.class);
  }

  @Override
  public void unbind() {
    RegisterDeviceActivity target = this.target;
    // A second unbind throws, because target is nulled on the first call before the fields are
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvVersion = null;
    target.mTvRequestHint = null;
    target.mEditDeviceNumber = null;
    target.mBtnDetermine = null;

    super.unbind();
  }
}
