/*
 * Shows a centered, full-screen image dialog built on the flyco BaseDialog. onCreate builds the
 * view tree by hand: an outer LinearLayout centered over the whole window wraps a vertical layout,
 * which holds the view from onCreateView. onCreateView inflates a layout and loads two mipmap
 * images into it. Tapping the outer layout dismisses the dialog when mCancel is set, while the
 * content view absorbs its own taps. show and onStart adjust the window before and during display.
 */
package com.auto.pad.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.auto.pad.R;
import com.auto.pad.utils.L;
import com.auto.pad.utils.PictureUtils;
import com.flyco.dialog.widget.base.BaseDialog;

public class DeviceCleanseDialog extends BaseDialog<DeviceCleanseDialog> {

    public DeviceCleanseDialog(Context context) {
        super(context);
    }


    @Override
    public void setUiBeforShow() {


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The heightPixels and mMaxHeight values are only logged; neither one sizes any view here.
        Log.d(mTag, "onCreate");
        mDisplayMetrics = mContext.getResources().getDisplayMetrics();
        L.d("mDisplayMetrics.heightPixels-> " + mDisplayMetrics.heightPixels);
        L.d("mMaxHeight-> " + mMaxHeight);
        mLlTop = new LinearLayout(mContext);
        mLlTop.setGravity(Gravity.CENTER);
        mLlControlHeight = new LinearLayout(mContext);
        mLlControlHeight.setOrientation(LinearLayout.VERTICAL);
        mOnCreateView = onCreateView();
        mLlControlHeight.addView(mOnCreateView);

        mLlTop.addView(mLlControlHeight);
        // onViewCreated runs once the content sits inside both layouts, but before the tree
        // becomes the window content.
        onViewCreated(mOnCreateView);
        // MATCH_PARENT in both directions lets the outer layout cover the window, so a tap
        // anywhere outside the content reaches its click listener.
        setContentView(mLlTop, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mLlTop.setOnClickListener(view -> {
            if (mCancel) {
                dismiss();
            }
        });
        mOnCreateView.setClickable(true);//事件拦截,防止点击内容区域退出对话框
    }

    @Override
    public View onCreateView() {
        View inflate = View.inflate(getContext(), R.layout.dialog_device_cleanse_1024x768, null);
        ImageView imageView = inflate.findViewById(R.id.img_device_cleanse);
        // Each ImageView is found in the inflated layout and filled through
        // PictureUtils.roundnessPictureCache, with 0.0f as the third argument.
        PictureUtils.roundnessPictureCache(mContext, imageView, 0.0f, R.mipmap.icon_device_cleanse);
        ImageView imgDeviceCleanseM = inflate.findViewById(R.id.img_device_cleanse_m);
        PictureUtils.roundnessPictureCache(mContext, imgDeviceCleanseM, 0.0f, R.mipmap.icon_device_cleanse_m);
        return inflate;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Centers the window each time the dialog starts.
        getWindow().setGravity(Gravity.CENTER);
    }

    @Override
    public void show() {
        if (getWindow() != null) {
            // The flags go on before super.show, so the window is first drawn without the status
            // bar; if the window is null the flags are skipped, but the dialog is still shown.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//先设置为全屏状态，状态栏消失
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);//隐藏导航栏
        }
        super.show();//执行父类方法
    }
}
