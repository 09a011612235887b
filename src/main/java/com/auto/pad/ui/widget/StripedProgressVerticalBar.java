/*
 * Draws a progress bar that fills from the left with stripes tilted 30 degrees. Each stripe is a
 * fixed-length rounded bar centered on the view's vertical middle and stretched so its tilted ends
 * pass the top and bottom. onDraw draws a gray layer over the full width and an orange layer over
 * width times mProgressFraction, both through drawStripes. Both setters clamp the fraction to 0..1
 * and trigger a redraw; nothing is clipped.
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

public class StripedProgressVerticalBar extends View {

    private Paint mBackgroundPaint;
    private Paint mProgressPaint;
    private Paint mCornerRadiusPaint;
    /**
     * Kept in 0..1 by both setters; 0.4 on a 250px view fills 100px.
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

    public StripedProgressVerticalBar(Context context) {
        super(context);
        init();
    }

    public StripedProgressVerticalBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StripedProgressVerticalBar(Context context, AttributeSet attrs, int defStyleAttr) {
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

        // Passes the view height rather than the rect height; both rects span the full height, so
        // these agree.
        drawStripes(canvas, mBackgroundPaint, mBackgroundRect, stripeWidth, stripeGap, height);

        // 绘制进度

        mProgressRect.set(0, 0, width  * mProgressFraction, height);

        // At fraction 0 the rect has zero width and drawStripes draws nothing.
        drawStripes(canvas, mProgressPaint, mProgressRect, stripeWidth, stripeGap, height);

    }

    private void drawStripes(Canvas canvas, Paint paint, RectF rect, float stripeWidth, float stripeGap, float height) {
        // Stripes repeat every stripe width plus gap; the length below is height / cos(30°)
        // stretched 20%, so a 40px view gives 40 / 0.866 * 1.2 ≈ 55.4px, reaching about 7.7px past
        // the top and bottom before rotation.
        float totalStripeWidth = stripeWidth + stripeGap;

        // 计算倾斜条纹的长度
        float stripeLength = height / (float) Math.cos(Math.toRadians(STRIPE_ANGLE) ) * 1.2f; // 假设1.2为稍微伸长的系数

        float x = rect.left; // 起始位置，从边界开始
        float rightBound = rect.right; // 最右边的边界

        // x walks right from rect.left until it reaches rect.right; the last stripe is not trimmed
        // and can reach past the rect by up to one stripe width.
        while (x < rightBound) {
            canvas.save();

            // 计算旋转中心点
            float centerX = (stripeWidth ) / 2 + x;
            // The pivot is the stripe's own center, so the tilt does not shift it along the bar.
            canvas.rotate(STRIPE_ANGLE, centerX, height / 2);

            // 绘制矩形条纹，长度较长
            RectF stripeRect = new RectF(
                    x, height / 2 - stripeLength / 2,
                    x + stripeWidth, height / 2 + stripeLength / 2
            );

            // 绘制条纹
            canvas.drawRoundRect(stripeRect, convertDpToPx(2), convertDpToPx(2), paint);

            // Undoes the rotation so the next stripe starts from an unrotated canvas.
            canvas.restore();

            // 移动到下一个条纹位置
            x += totalStripeWidth;
        }
    }

    /**
     * Sets the fill at once; a running animator keeps writing the field and overrides this on its
     * next frame.
     */
    public void setProgressFraction(float fraction) {
        mProgressFraction = Math.max(0, Math.min(1, fraction)); // 确保进度在0到1之间
        invalidate();
    }

    /**
     * Clamps the target, cancels any running animator and animates from the current fraction, so a
     * new target given mid-animation continues from the bar's present position.
     */
    public void animateProgress(float targetFraction, long duration) {
        targetFraction = Math.max(0, Math.min(1, targetFraction)); // 确保目标进度在0到1之间
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }

        animator = ValueAnimator.ofFloat(mProgressFraction, targetFraction);
        animator.setDuration(duration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        // Each animation frame stores the value and invalidates so that onDraw picks it up.
        animator.addUpdateListener(animation -> {
            mProgressFraction = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    private float convertDpToPx(float dp) {
        // 5dp at density 3 becomes 15px.
        return dp * getResources().getDisplayMetrics().density;
    }
}
