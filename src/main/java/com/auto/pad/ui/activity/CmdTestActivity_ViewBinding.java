/*
 * Binds CmdTestActivity's command-log RecyclerView and its fifteen buttons by id, using the same
 * lookup-then-clear pattern as the other generated bindings. The constructor fills every field
 * that setListener later reads. unbind nulls them again so the activity stops holding the view
 * tree.
 */
package com.auto.pad.ui.activity;

import android.view.View;
import android.widget.Button;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.auto.pad.R;
import com.auto.pad.ui.base.BaseActivity_ViewBinding;

public class CmdTestActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Holds the bound activity until unbind runs; after that it is null and any further unbind call
   * fails.
   */
  private CmdTestActivity target;

  @UiThread
  public CmdTestActivity_ViewBinding(CmdTestActivity target) {
    // Uses the decor view as the root for every lookup, so this constructor must run after the
    // activity's layout has been inflated.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CmdTestActivity_ViewBinding(CmdTestActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each target field must be visible to this class, which is why the activity declares its
    // @BindView fields without private; a missing id or a wrong widget class throws here and names
    // the field.
    target.mRvCmdInfo = Utils.findRequiredViewAsType(source, R.id.rv_cmd_info, "field 'mRvCmdInfo'", RecyclerView.class);
    target.mBtnOpen = Utils.findRequiredViewAsType(source, R.id.btn_open, "field 'mBtnOpen'", Button.class);
    target.mBtnClose = Utils.findRequiredViewAsType(source, R.id.btn_close, "field 'mBtnClose'", Button.class);
    target.mBtnSelectSauce1 = Utils.findRequiredViewAsType(source, R.id.btn_select_sauce_1, "field 'mBtnSelectSauce1'", Button.class);
    target.mBtnSelectSauce2 = Utils.findRequiredViewAsType(source, R.id.btn_select_sauce_2, "field 'mBtnSelectSauce2'", Button.class);
    target.mBtnSelectSauce3 = Utils.findRequiredViewAsType(source, R.id.btn_select_sauce_3, "field 'mBtnSelectSauce3'", Button.class);
    target.mBtnSelectSauce4 = Utils.findRequiredViewAsType(source, R.id.btn_select_sauce_4, "field 'mBtnSelectSauce4'", Button.class);
    target.mBtnQuery = Utils.findRequiredViewAsType(source, R.id.btn_query, "field 'mBtnQuery'", Button.class);
    target.mBtnMaterialUpdate = Utils.findRequiredViewAsType(source, R.id.btn_material_update, "field 'mBtnMaterialUpdate'", Button.class);
    target.mBtnDeviceShutDown = Utils.findRequiredViewAsType(source, R.id.btn_device_shut_down, "field 'mBtnDeviceShutDown'", Button.class);
    target.mBtnDevicePowerOn = Utils.findRequiredViewAsType(source, R.id.btn_device_power_on, "field 'mBtnDevicePowerOn'", Button.class);
    target.mBtnDeviceLock = Utils.findRequiredViewAsType(source, R.id.btn_device_lock, "field 'mBtnDeviceLock'", Button.class);
    target.mBtnDeviceReboot = Utils.findRequiredViewAsType(source, R.id.btn_device_reboot, "field 'mBtnDeviceReboot'", Button.class);
    target.mBtnDeviceReset = Utils.findRequiredViewAsType(source, R.id.btn_device_reset, "field 'mBtnDeviceReset'", Button.class);
    target.mBtnDeviceQuery = Utils.findRequiredViewAsType(source, R.id.btn_device_query, "field 'mBtnDeviceQuery'", Button.class);
    target.mBtnDeviceSetting = Utils.findRequiredViewAsType(source, R.id.btn_device_setting, "field 'mBtnDeviceSetting'", Button.class);
  }

  @Override
  public void unbind() {
    CmdTestActivity target = this.target;
    // Guards against unbinding twice; the second call throws instead of silently nulling fields
    // that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Set to null before the fields are cleared, so a repeated unbind always reaches the check
    // above.
    this.target = null;

    // After these assignments, code in CmdTestActivity that reads these fields, such as
    // showHintText scrolling mRvCmdInfo, sees null.
    target.mRvCmdInfo = null;
    target.mBtnOpen = null;
    target.mBtnClose = null;
    target.mBtnSelectSauce1 = null;
    target.mBtnSelectSauce2 = null;
    target.mBtnSelectSauce3 = null;
    target.mBtnSelectSauce4 = null;
    target.mBtnQuery = null;
    target.mBtnMaterialUpdate = null;
    target.mBtnDeviceShutDown = null;
    target.mBtnDevicePowerOn = null;
    target.mBtnDeviceLock = null;
    target.mBtnDeviceReboot = null;
    target.mBtnDeviceReset = null;
    target.mBtnDeviceQuery = null;
    target.mBtnDeviceSetting = null;

    // The base class's bindings are released last, after this class has cleared all sixteen of its
    // own fields.
    super.unbind();
  }
}
