package com.auto.pad.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * StripedProgressBar driven by a percent (0..100) instead of a fraction.
 */
public class StripeProgressBar extends StripedProgressBar {

    private float mProgress = 0f;

    public StripeProgressBar(Context context) {
        super(context);
    }

    public StripeProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StripeProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public float getProgress() {
        return mProgress;
    }

    public void setProgress(float progress) {
        // Clamped to 0..100, so 102 shows as full.
        mProgress = Math.max(0f, Math.min(100f, progress));
        setProgressFraction(mProgress / 100f);
    }
}
