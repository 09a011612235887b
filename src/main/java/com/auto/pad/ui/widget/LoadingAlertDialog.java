/*
 * Shows the pay-select layout in a window stretched over the whole screen with bottom gravity,
 * keeping the status and navigation bars hidden. The constructor fixes the layout and size once,
 * and show wraps the base show call in a focus-flag sequence.
 */
package com.auto.pad.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.auto.pad.R;

public class LoadingAlertDialog extends Dialog {
    public LoadingAlertDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_pay_select);
        // The window fills both directions.
        this.getWindow().getAttributes().gravity = Gravity.BOTTOM;
        this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void show() {
        // If there is no window, nothing happens at all, including the base show.
        if (this.getWindow() != null) {
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);//先设置为不可获取焦点状态，状态栏可以获取焦点
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);//隐藏导航栏

            // super.show runs while the window cannot take focus, so adding it does not bring the
            // system bars back; clearing the flag afterwards lets the dialog receive key and touch
            // input.
            super.show();//执行父类方法
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);//再设置模态，变为全屏状态
        }
    }
}
