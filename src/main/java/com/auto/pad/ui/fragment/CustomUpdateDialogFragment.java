/*
 * Update dialog that keeps the library's own click handling by calling super.onClick first, then
 * reports the pressed button through EventManager. Background update, close and ignore each send
 * their UpdateEnum type value, while the update-now button sends nothing extra.
 */
package com.auto.pad.ui.fragment;

import android.view.View;

import com.auto.pad.R;
import com.auto.pad.manager.EventManager;
import com.auto.pad.type.UpdateEnum;
import com.auto.pad.utils.L;
import com.xuexiang.xupdate.widget.UpdateDialogFragment;

public class CustomUpdateDialogFragment extends UpdateDialogFragment {

    @Override
    public void onClick(View v) {
        L.dw("点击了按钮-> CustomUpdateDialogFragment");
        super.onClick(v);
        int id = v.getId();
        L.dw("点击了按钮->" + id + ", btnUpdate->" + R.id.btn_update + ", btnBackgroundUpdate->" + R.id.btn_background_update + ", ivClose->" + R.id.iv_close + ", tvIgnore->" + R.id.tv_ignore);
        // Clicks on any other view are only logged.
        if (id == R.id.btn_update) {
            //立即更新
        } else if (id == R.id.btn_background_update) {
            //后台更新
            L.dw("点击后台更新按钮");
            // Listeners receive the enum's int type from getType, not the enum itself.
            EventManager.INSTANCE.sendUpdateCheckResult(UpdateEnum.UPDATE_BACKSTAGE.getType());
        } else if (id == R.id.iv_close) {
            //关闭
            L.dw("点击关闭按钮");
            EventManager.INSTANCE.sendUpdateCheckResult(UpdateEnum.UPDATE_CLOSE.getType());
        } else if (id == R.id.tv_ignore) {
            //忽略
            L.dw("点击忽略按钮");
            EventManager.INSTANCE.sendUpdateCheckResult(UpdateEnum.UPDATE_IGNORE.getType());
        }
    }
}
