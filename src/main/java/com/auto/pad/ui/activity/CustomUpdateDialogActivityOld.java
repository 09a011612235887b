/*
 * Adds reporting to the update dialog's click handling. After the base class handles a tap, the
 * background-update, close and ignore buttons each log the tap and send their matching UpdateEnum
 * type through EventManager. The update button adds nothing of its own.
 */
package com.auto.pad.ui.activity;

import android.view.View;

import com.auto.pad.R;
import com.auto.pad.manager.EventManager;
import com.auto.pad.type.UpdateEnum;
import com.auto.pad.utils.L;
import com.xuexiang.xupdate.widget.UpdateDialogActivity;

public class CustomUpdateDialogActivityOld extends UpdateDialogActivity {

    @Override
    public void onClick(View v) {
        // The base handler runs first, so the dialog's own action for the tapped button happens
        // before any result is reported.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.btn_update) {

        } else if (id == R.id.btn_background_update) {
            L.dw("点击后台更新按钮");
            EventManager.INSTANCE.sendUpdateCheckResult(UpdateEnum.UPDATE_BACKSTAGE.getType());
        } else if (id == R.id.iv_close) {
            L.dw("点击关闭按钮");
            EventManager.INSTANCE.sendUpdateCheckResult(UpdateEnum.UPDATE_CLOSE.getType());

        } else if (id == R.id.tv_ignore) {
            L.dw("点击忽略按钮");
            EventManager.INSTANCE.sendUpdateCheckResult(UpdateEnum.UPDATE_IGNORE.getType());
        }
    }
}
