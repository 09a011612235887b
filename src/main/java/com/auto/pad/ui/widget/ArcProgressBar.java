package com.auto.pad.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

/**
 * Temperature gauge: a 270° arc open at the bottom, filled clockwise by the progress (0..100),
 * with the description (e.g. "180°") in its centre.
 */
public class ArcProgressBar extends View {

    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;
    private static final float STROKE_WIDTH_DP = 8f;
    private static final float TEXT_SIZE_SP = 18f;

    private Paint mTrackPaint;
    private Paint mProgressPaint;
    private Paint mTextPaint;
    private final RectF mArcRect = new RectF();

    private int mProgress = 0;
    private String mProgressDesc = "";

    public ArcProgressBar(Context context) {
        super(context);
        init();
    }

    public ArcProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ArcProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        float strokeWidth = STROKE_WIDTH_DP * density;

        mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setStrokeCap(Paint.Cap.ROUND);
        mTrackPaint.setStrokeWidth(strokeWidth);
        mTrackPaint.setColor(Color.parseColor("#EEEEEE"));

        mProgressPaint = new Paint(mTrackPaint);
        mProgressPaint.setColor(Color.parseColor("#FFA500"));

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(Color.parseColor("#FFFFFF"));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TEXT_SIZE_SP * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setProgress(int progress) {
        // Clamped to 0..100.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgressDesc(String desc) {
        mProgressDesc = desc == null ? "" : desc;
        invalidate();
    }

    public String getProgressDesc() {
        return mProgressDesc;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) return;

        // A square centred in the content area, inset by half the stroke so the arc is not cut.
        float half = mTrackPaint.getStrokeWidth() / 2f;
        float size = Math.min(width, height);
        float left = getPaddingLeft() + (width - size) / 2f;
        float top = getPaddingTop() + (height - size) / 2f;
        mArcRect.set(left + half, top + half, left + size - half, top + size - half);

        canvas.drawArc(mArcRect, START_ANGLE, SWEEP_ANGLE, false, mTrackPaint);
        if (mProgress > 0) {
            canvas.drawArc(mArcRect, START_ANGLE, SWEEP_ANGLE * mProgress / 100f, false, mProgressPaint);
        }
        if (!TextUtils.isEmpty(mProgressDesc)) {
            Paint.FontMetrics fm = mTextPaint.getFontMetrics();
            float baseline = mArcRect.centerY() - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(mProgressDesc, mArcRect.centerX(), baseline, mTextPaint);
        }
    }
}
