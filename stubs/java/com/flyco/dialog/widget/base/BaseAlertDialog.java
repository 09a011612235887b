// Stand-in for FlycoDialog's alert-dialog base (used by NormalDialog and MaterialDialog): a
// content text and one to three buttons with settable texts and colours; a button closes the
// dialog.
package com.flyco.dialog.widget.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds a white rounded card with the content text above a row of equal-width buttons, labelled
 * and coloured by index with fallbacks.
 */
public abstract class BaseAlertDialog<T extends BaseAlertDialog<T>> extends BaseDialog<T> {
    protected String mContent = "";
    protected int mStyle;
    protected int mBtnNum = 2;
    protected String[] mBtnTexts = new String[0];
    protected int[] mBtnTextColors = new int[0];

    public BaseAlertDialog(Context context) {
        super(context);
        setCanceledOnTouchOutside(true);
    }

    @SuppressWarnings("unchecked")
    public T content(String content) {
        mContent = content;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T style(int style) {
        mStyle = style;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T btnNum(int btnNum) {
        // Counts outside one to three are clamped here; the library throws IllegalStateException
        // instead.
        mBtnNum = Math.max(1, Math.min(3, btnNum));
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T btnText(String... btnTexts) {
        mBtnTexts = btnTexts;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T btnTextColor(int... btnTextColors) {
        mBtnTextColors = btnTextColors;
        return (T) this;
    }

    protected abstract String defaultBtnText(int index);

    @Override
    public View onCreateView() {
        float density = mDisplayMetrics.density;
        int pad = (int) (16 * density);
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(5 * density);
        root.setBackground(bg);
        root.setMinimumWidth((int) (mDisplayMetrics.widthPixels * 0.6f));

        TextView content = new TextView(mContext);
        content.setText(mContent);
        content.setTextColor(Color.DKGRAY);
        content.setPadding(pad, pad, pad, pad);
        content.setGravity(mStyle == 1 ? Gravity.CENTER : Gravity.START | Gravity.CENTER_VERTICAL);
        root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(mContext);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < mBtnNum; i++) {
            TextView btn = new TextView(mContext);
            btn.setGravity(Gravity.CENTER);
            btn.setPadding(pad, pad / 2, pad, pad / 2);
            btn.setText(i < mBtnTexts.length ? mBtnTexts[i] : defaultBtnText(i));
            btn.setTextColor(i < mBtnTextColors.length ? mBtnTextColors[i] : Color.parseColor("#468ED0"));
            // Every button only dismisses; the library instead calls that button's listener when
            // one is set.
            btn.setOnClickListener(v -> dismiss());
            buttons.addView(btn, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void setUiBeforShow() {
    }
}
