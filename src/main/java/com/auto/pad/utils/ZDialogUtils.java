/*
 * Builds the app's dialogs, each with its settings filled in, and returns them so the caller can
 * keep a handle and dismiss them later. The three custom widget dialogs all follow one order:
 * construct, onCreateView, setUiBeforShow, then the cancel flags and show. The MaterialDialog is
 * shown before it is made non-cancelable. alertNormalDialog only configures its dialog, so the
 * caller must show it.
 */
package com.auto.pad.utils;

import android.content.Context;
import android.text.TextUtils;

import com.auto.pad.R;
import com.auto.pad.model.net.bean.GetDeviceInfoBean;
import com.auto.pad.ui.widget.DeviceCleanseDialog;
import com.auto.pad.ui.widget.PaySelectDialog;
import com.auto.pad.ui.widget.TasteDialog;
import com.blankj.utilcode.util.ColorUtils;
import com.flyco.animation.BounceEnter.BounceTopEnter;
import com.flyco.animation.SlideExit.SlideBottomExit;
import com.flyco.dialog.widget.MaterialDialog;
import com.flyco.dialog.widget.NormalDialog;

public class ZDialogUtils {

    /**
     * 弹出试吃提醒确认dialog
     */
    public static TasteDialog alertTaste(Context ctx, float alpha, GetDeviceInfoBean.RowsDTO rowsDTO, TasteDialog.OnAlertCallBack dialogCallBack) {
        // alpha and rowsDTO are handed straight to TasteDialog, which uses them when building its
        // view.
        TasteDialog dialog = new TasteDialog(ctx, alpha, rowsDTO, dialogCallBack);
        dialog.onCreateView();
        dialog.setUiBeforShow();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
        return dialog;
    }

    /**
     * 弹出是否退出dialog
     */
    public static PaySelectDialog alertAffirmExit(Context ctx, PaySelectDialog.OnAlertCallBack dialogCallBack) {
        PaySelectDialog dialog = new PaySelectDialog(ctx);
        // The callback is attached before the view is built and shown.
        dialog.setOnAlertCallBack(dialogCallBack);
        dialog.onCreateView();
        dialog.setUiBeforShow();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
        return dialog;
    }

    /**
     * 弹出设备清洗dialog
     */
    public static DeviceCleanseDialog alertDeviceCleanse(Context ctx) {
        DeviceCleanseDialog dialog = new DeviceCleanseDialog(ctx);
        dialog.onCreateView();
        dialog.setUiBeforShow();
        dialog.setCanceledOnTouchOutside(true);
        // This comes after setCanceledOnTouchOutside(true), which on an Android Dialog also
        // switches cancelable on, so this later false is the setting that holds.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    /**
     * 申请修改系统设置
     */
    public static MaterialDialog alertRequestWriteSettings(Context ctx) {
        MaterialDialog dialog = new MaterialDialog(ctx);
        // Only one button is set, and no click listener is attached here, so the caller has to
        // wire the button's action through the returned dialog.
        dialog.btnNum(1)
                .content("检测到服务器异常时会弹窗提醒，请打开此权限，引导前往")
                .btnText("前往设置")
                .show();
        // Applied after show(), so the flag changes on a dialog that is already on screen.
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * 通用2个按钮提醒dialog
     */
    public static NormalDialog alertNormalDialog(Context ctx, String content, String cancelTips, String okTips, String callBackData) {
        // New animation objects are made for each dialog instead of being shared between them.
        BounceTopEnter enterAnim = new BounceTopEnter();
        SlideBottomExit exitAnim = new SlideBottomExit();

        NormalDialog dialog = new NormalDialog(ctx);
        // Empty or null texts fall back to defaults: content becomes "", and the buttons read 取消
        // and 确定.
        dialog.content(TextUtils.isEmpty(content) ? "" : content)
                .style(1)
                .btnNum(2)
                .showAnim(enterAnim)
                .dismissAnim(exitAnim)
                .btnTextColor(ColorUtils.getColor(R.color.color_333333), ColorUtils.getColor(R.color.color_333333))
                .btnText(TextUtils.isEmpty(cancelTips) ? "取消" : cancelTips, TextUtils.isEmpty(okTips) ? "确定" : okTips);
        // The dialog is returned without being shown; the caller must call show() on it.
        return dialog;
    }

}
