// Stand-in for FlycoDialog's BaseDialog: a full-window dialog whose content sits in mLlTop /
// mLlControlHeight; taps outside the content close it when mCancel is set; plays the show and
// dismiss animations; calls setUiBeforShow() once attached to the window.
package com.flyco.dialog.widget.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.flyco.animation.BaseAnimatorSet;

/**
 * Wraps the subclass's view in mLlControlHeight inside a full-window mLlTop. Taps on mLlTop close
 * the dialog when mCancel is set, while the clickable content takes its own taps. The show
 * animation plays in onStart. A dismiss animation delays the real dismiss until it ends and
 * ignores repeat calls meanwhile.
 */
public abstract class BaseDialog<T extends BaseDialog<T>> extends Dialog {
    protected String mTag;
    protected Context mContext;
    protected DisplayMetrics mDisplayMetrics;
    protected float mMaxHeight;
    protected LinearLayout mLlTop;
    protected LinearLayout mLlControlHeight;
    protected View mOnCreateView;
    protected boolean mCancel;
    private BaseAnimatorSet mShowAnim;
    private BaseAnimatorSet mDismissAnim;
    private boolean mIsDismissAnim;

    public BaseDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContext = context;
        mTag = getClass().getSimpleName();
        mDisplayMetrics = context.getResources().getDisplayMetrics();
        mMaxHeight = mDisplayMetrics.heightPixels;
    }

    public abstract View onCreateView();

    public void onViewCreated(View inflate) {
    }

    public abstract void setUiBeforShow();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mLlTop = new LinearLayout(mContext);
        mLlTop.setGravity(Gravity.CENTER);
        mLlControlHeight = new LinearLayout(mContext);
        mLlControlHeight.setOrientation(LinearLayout.VERTICAL);
        mOnCreateView = onCreateView();
        mLlControlHeight.addView(mOnCreateView);
        mLlTop.addView(mLlControlHeight);
        onViewCreated(mOnCreateView);
        setContentView(mLlTop, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mLlTop.setOnClickListener(v -> {
            if (mCancel) dismiss();
        });
        mOnCreateView.setClickable(true);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        setUiBeforShow();
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        mCancel = cancel;
        super.setCanceledOnTouchOutside(cancel);
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        // as on the platform Dialog: a dialog that cannot be cancelled is not closed by outside taps
        if (!flag) mCancel = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        if (mShowAnim != null && mLlControlHeight != null) {
            mShowAnim.playOn(mLlControlHeight);
        }
    }

    @Override
    public void dismiss() {
        if (mDismissAnim != null && mLlControlHeight != null && isShowing()) {
            if (mIsDismissAnim) return;
            mIsDismissAnim = true;
            mDismissAnim.onEnd(this::superDismiss).playOn(mLlControlHeight);
        } else {
            superDismiss();
        }
    }

    public void superDismiss() {
        mIsDismissAnim = false;
        super.dismiss();
    }

    @SuppressWarnings("unchecked")
    public T showAnim(BaseAnimatorSet showAnim) {
        mShowAnim = showAnim;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T dismissAnim(BaseAnimatorSet dismissAnim) {
        mDismissAnim = dismissAnim;
        return (T) this;
    }
}
