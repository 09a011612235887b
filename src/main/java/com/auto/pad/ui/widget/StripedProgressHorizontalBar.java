/*
 * Draws a horizontal progress bar as stripes tilted 30 degrees: gray stripes across the full
 * width, then orange stripes over the left part given by mProgressFraction. setProgressFraction
 * and animateProgress write mProgressFraction and call invalidate, and onDraw reads it and calls
 * drawStripes once for each layer. Nothing is clipped, so each stripe is drawn at its full rotated
 * size.
 */
package com.auto.pad.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

public class StripedProgressHorizontalBar extends View {

    private Paint mBackgroundPaint;
    private Paint mProgressPaint;
    private Paint mCornerRadiusPaint;
    /**
     * Stored as given: 1.5 makes the progress rect 1.5 times the view width, and a negative value
     * gives a negative-width rect with no stripes.
     */
    private float mProgressFraction = 0;
    private RectF mBackgroundRect;
    private RectF mProgressRect;

    // 定义变量存储常量值
    private static final float STRIPE_ANGLE = 30; // 旋转角度30度
    private static final float CORNER_RADIUS_DP = 30f;
    private static final float STRIPE_WIDTH_DP = 5f;
    private static final float STRIPE_GAP_DP = 5f;

    ValueAnimator animator;

    public StripedProgressHorizontalBar(Context context) {
        super(context);
        init();
    }

    public StripedProgressHorizontalBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StripedProgressHorizontalBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBackgroundPaint.setColor(Color.GRAY);
        mBackgroundPaint.setStyle(Paint.Style.FILL);
        mBackgroundPaint.setAntiAlias(true);

        mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mProgressPaint.setColor(Color.parseColor("#FFA500"));
        mProgressPaint.setStyle(Paint.Style.FILL);
        mProgressPaint.setAntiAlias(true);

        mCornerRadiusPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCornerRadiusPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        mCornerRadiusPaint.setStyle(Paint.Style.FILL);
        mCornerRadiusPaint.setAntiAlias(true);

        mBackgroundRect = new RectF();
        mProgressRect = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float width = getWidth();
        float height = getHeight();

        // 定义变量存储常量值
        float stripeWidth = convertDpToPx(STRIPE_WIDTH_DP);
        float stripeGap = convertDpToPx(STRIPE_GAP_DP);
        float cornerRadius = convertDpToPx(CORNER_RADIUS_DP);


        // 绘制背景
        mBackgroundRect.set(0, 0, width, height);

        // Both passes start stripes at x = 0 with the same pitch, so the orange stripes land
        // exactly on the first gray ones.
        drawStripes(canvas, mBackgroundPaint, mBackgroundRect, stripeWidth, stripeGap, height);

        // 绘制进度
        float progressWidth = width * mProgressFraction;

        // Fraction 0.5 on a 300px view gives a rect 150px wide.
        mProgressRect.set(0, 0, progressWidth, height);

        drawStripes(canvas, mProgressPaint, mProgressRect, stripeWidth, stripeGap, height);
    }

    // 方格如何重绘
    private void drawStripes(Canvas canvas, Paint paint, RectF rect, float stripeWidth, float stripeGap, float height) {
        // Only the rect width limits the stripe count: at density 2, with 10px stripes and 10px
        // gaps, a 150px rect gets stripes at x = 0, 20, … 140.
        float widthThreshold = rect.width();
        float totalStripeWidth = stripeWidth + stripeGap;
        for (float x = 0; x < widthThreshold; x += totalStripeWidth) {
            canvas.save();
            // 计算树桩旋转中心点
            float centerX = (stripeWidth) / 2+x ;
            canvas.rotate(STRIPE_ANGLE, centerX, height / 2);
            // 绘制树桩
            canvas.drawRoundRect(x, 0, x + stripeWidth, height, convertDpToPx(CORNER_RADIUS_DP), convertDpToPx(CORNER_RADIUS_DP), paint);
            // Restores the unrotated canvas before the next stripe so rotations do not pile up.
            canvas.restore();
        }

    }

    public void setProgressFraction(float fraction) {
        mProgressFraction = fraction;
        invalidate();
    }

    /**
     * Cancels any running animation so two animators never write the field at once, then animates
     * from the current mProgressFraction; the target is not clamped.
     */
    public void animateProgress(float targetFraction, long duration) {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }

        animator = ValueAnimator.ofFloat(mProgressFraction, targetFraction);
        animator.setDuration(duration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame stores the interpolated value and triggers a redraw.
                mProgressFraction = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    private float convertDpToPx(float dp) {
        // Multiplies by display density, so 5dp at density 2 is 10px.
        return dp * getResources().getDisplayMetrics().density;
    }
}
