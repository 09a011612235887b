/*
 * Shows a full-screen, non-cancelable loading indicator whose image is loaded through Glide.
 * Construction sets the theme and turns off cancelling, and onCreate hides the title and system
 * bars, then loads the image. The showLoadingDialog and hideLoadingDialog wrappers call show and
 * dismiss, printing exceptions rather than throwing them. A back press, through onBackPressed or
 * onKey, dismisses the dialog and then notifies the optional OnBackDismissDialogListener, and
 * every touch event is consumed.
 */
package com.auto.pad.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.auto.pad.R;
import com.auto.pad.utils.L;
import com.bumptech.glide.Glide;

public class LoadingDialog extends Dialog implements DialogInterface.OnKeyListener {
    private static final String TAG = "LoadingDialog";
    private ImageView mLoadingIv;
    private OnBackDismissDialogListener onBackDismissDialogListener;
    /**
     * Stored by the string constructor and passed to setLoadMessage in onCreate.
     */
    private String loadMessage;

    public LoadingDialog(Context context, String msg) {
        // Applies the Theme_Dialog style and runs init before the message is stored.
        this(context, R.style.Theme_Dialog);
        loadMessage = msg;
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        init();
    }

    private void init() {
        // Neither the back key nor an outside tap cancels through the base Dialog, so the dialog
        // closes only through hideLoadingDialog or the back handlers below.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, because Android rejects window
        // features once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//全屏状态

        setContentView(R.layout.dialog_loading);
        // mLoadingIv is assigned only here, so it stays null until the dialog is first created.
        mLoadingIv = findViewById(R.id.iv_loading);
        Glide.with(mLoadingIv).load(R.mipmap.icon_loading).into(mLoadingIv);
        setLoadMessage(loadMessage);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public OnBackDismissDialogListener getOnBackDismissDialogListener() {
        return onBackDismissDialogListener;
    }

    public void setOnBackDismissDialogListener(OnBackDismissDialogListener onBackDismissDialogListener) {
        this.onBackDismissDialogListener = onBackDismissDialogListener;
    }

    public void showLoadingDialog() {
        try {
            // show can throw, for example when the owning activity's window is gone; the exception
            // is printed and the call returns normally.
            show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showLoadingDialog(String msg) {
        try {
            setLoadMessage(msg);
            show();
            // Runs after show, so the decor view already exists; it replaces the flags set in show
            // with non-sticky IMMERSIVE mode plus the stable and hide-navigation layout flags.
            hideSystemUI(getWindow());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The window must be non-null; a null window throws here, and showLoadingDialog catches that.
     */
    public void hideSystemUI(Window window) {
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    public void hideLoadingDialog() {
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setLoadMessage(final String message) {

    }

    //点击返回的时候隐藏掉
    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        // Returning true reports every key as handled, not only back; back also dismisses the
        // dialog and then notifies the listener.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //隐藏掉loading
            L.d("隐藏了 loading");
            hideLoadingDialog();

            if (onBackDismissDialogListener != null) {
                onBackDismissDialogListener.onDismissDialog();
            }
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Because the dialog is not cancelable, the base call does not close it; hideLoadingDialog
        // does, before the listener is told.
        super.onBackPressed();
        //隐藏掉loading
        L.d("隐藏了 loading onBackPressed");
        hideLoadingDialog();

        if (onBackDismissDialogListener != null) {
            onBackDismissDialogListener.onDismissDialog();
        }
    }

    @Override
    public void show() {
        if (getWindow() != null) {
            // Same order as in LoadingAlertDialog: the window is not focusable while super.show
            // adds it, so the bars stay hidden, and becomes focusable again afterwards so keys can
            // reach the dialog.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);//先设置为不可获取焦点状态，状态栏可以获取焦点
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);//隐藏导航栏

            super.show();//执行父类方法
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);//再设置模态，变为全屏状态
        }
    }

    /**
     * Called after a back press has dismissed the dialog, from either back path.
     */
    public interface OnBackDismissDialogListener {
        public void onDismissDialog();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true marks every touch, inside or outside the content, as handled by the
        // dialog.
        return true;
    }
}
