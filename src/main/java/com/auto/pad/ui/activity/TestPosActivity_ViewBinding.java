/*
 * Binds TestPosActivity's command field and four buttons with ButterKnife and clears them on
 * unbind; the class is final, so it cannot be subclassed for extra bindings.
 */
package com.auto.pad.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.internal.Utils;

import com.auto.pad.R;
import com.auto.pad.ui.base.BaseActivity_ViewBinding;

public final class TestPosActivity_ViewBinding extends BaseActivity_ViewBinding {
  private TestPosActivity target;

  /**
   * With no root given, ids are looked up under the window's decor view, which covers the whole
   * content layout.
   */
  public TestPosActivity_ViewBinding(TestPosActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TestPosActivity_ViewBinding(TestPosActivity target, View source) {
    super(target, source);
    this.target = target;

    // Each view is required and cast to its declared type; a missing id or a wrong type fails the
    // bind instead of leaving a null field.
    target.mEditCustomizeCmd = Utils.findRequiredViewAsType(source, R.id.edit_customize_cmd, "field 'mEditCustomizeCmd'", EditText.class);
    target.mBtnHeartbeat = Utils.findRequiredViewAsType(source, R.id.btn_heartbeat, "field 'mBtnHeartbeat'", Button.class);
    target.mBtnStartTask = Utils.findRequiredViewAsType(source, R.id.btn_start_task, "field 'mBtnStartTask'", Button.class);
    target.mBtnStopTask = Utils.findRequiredViewAsType(source, R.id.btn_stop_task, "field 'mBtnStopTask'", Button.class);
    target.mBtnCustomizeCmd = Utils.findRequiredViewAsType(source, R.id.btn_customize_cmd, "field 'mBtnCustomizeCmd'", Button.class);
  }

  @Override
  public void unbind() {
    TestPosActivity target = this.target;
    // Guards against a second unbind: target is cleared before the fields, so a repeat call finds
    // it null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditCustomizeCmd = null;
    target.mBtnHeartbeat = null;
    target.mBtnStartTask = null;
    target.mBtnStopTask = null;
    target.mBtnCustomizeCmd = null;

    super.unbind();
  }
}
