/*
 * Draws a rounded bar whose track and fill are both made of tilted stripes: background-colored
 * stripes across the whole view and progress-colored stripes over the filled part. Each of the two
 * is drawn into its own saved layer. A rounded-rectangle mask is painted first, then the stripes
 * are drawn with SRC_IN, so stripes appear only inside the rounded shape. The orientation sets
 * both the fill direction and how the stripes are stepped. STRIPE_VERTICAL fills left to right
 * with stripes stepped along x, and STRIPE_HORIZONTAL fills bottom to top with stripes stepped
 * along y. The fill fraction stays within 0..1 whether it is set directly or animated, and each
 * change triggers a redraw.
 */
package com.auto.pad.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.auto.pad.R;

public class StripedProgressBar extends View {

    /**
     * The only accepted orientation values: initAttributes and setStripeOrientation ignore
     * anything else.
     */
    public static final int STRIPE_VERTICAL = 1; // 条纹走向上到下
    public static final int STRIPE_HORIZONTAL = 2; // 条纹走向左到右

    /**
     * Each stripe is 5dp wide with a 5dp gap, so stripes repeat every 10dp. At density 2 that
     * means 10px stripes every 20px.
     */
    private static final float STRIPE_WIDTH_DP = 5f;
    private static final float STRIPE_GAP_DP = 5f;

    // 配置角度
    private static final float HORIZONTAL_ANGLE = 30f; // 水平条纹角度
    private static final float VERTICAL_ANGLE = 30f;   // 垂直条纹角度

    private static final float CORNER_RADIUS_DP = 30f;

    private Paint mBackgroundPaint;
    private Paint mProgressPaint;
    private Paint mMaskPaint;
    private RectF mBackgroundRect;
    private RectF mProgressRect;

    /**
     * The filled share of the bar, kept within 0..1 by both setters. For example, 0.25 on a bar
     * 200px wide fills 50px.
     */
    private float mProgressFraction = 0f;
    private int mOrientation = STRIPE_VERTICAL; // 默认条纹走向

    private ValueAnimator animator;

    public StripedProgressBar(Context context) {
        super(context);
        init();
    }

    public StripedProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
        init();
    }

    public StripedProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
        init();
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StripedProgressBar);
        // A missing or unknown value keeps the default STRIPE_VERTICAL.
        int orientation = a.getInteger(R.styleable.StripedProgressBar_stripeOrientation, STRIPE_VERTICAL);
        if (orientation == STRIPE_VERTICAL || orientation == STRIPE_HORIZONTAL) {
            mOrientation = orientation;
        }
        a.recycle();
    }

    private void init() {
        mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBackgroundPaint.setColor(getResources().getColor(R.color.color_EEEEEE));
        mBackgroundPaint.setStyle(Paint.Style.FILL);
        mBackgroundPaint.setAntiAlias(true);

        mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mProgressPaint.setColor(Color.parseColor("#FFA500"));
        mProgressPaint.setStyle(Paint.Style.FILL);
        mProgressPaint.setAntiAlias(true);

        mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mMaskPaint.setColor(Color.WHITE);
        mMaskPaint.setStyle(Paint.Style.FILL);
        mMaskPaint.setAntiAlias(true);

        mBackgroundRect = new RectF();
        mProgressRect = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final float width = getWidth();
        final float height = getHeight();
        // Nothing is drawn until layout has given the view a size.
        if (width == 0 || height == 0) return;

        final float stripeWidth = convertDpToPx(STRIPE_WIDTH_DP);
        final float stripeGap = convertDpToPx(STRIPE_GAP_DP);
        final float cornerRadius = convertDpToPx(CORNER_RADIUS_DP);

        // 绘制背景条纹
        mBackgroundRect.set(0, 0, width, height);
        // Background layer: the rounded mask is painted first, then SRC_IN keeps stripe pixels
        // only where the mask was painted. The mode is cleared afterwards because the paint is
        // reused for every frame.
        int saveCountBackground = canvas.saveLayer(mBackgroundRect, null, Canvas.ALL_SAVE_FLAG);
        canvas.drawRoundRect(mBackgroundRect,cornerRadius, cornerRadius, mMaskPaint);
        mBackgroundPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        drawStripes(canvas, mBackgroundPaint, mBackgroundRect, stripeWidth, stripeGap);
        mBackgroundPaint.setXfermode(null);
        canvas.restoreToCount(saveCountBackground);

        // 绘制进度条
        if (mOrientation == STRIPE_HORIZONTAL) {
            // In STRIPE_HORIZONTAL the fill grows up from the bottom: fraction 0.5 on a view 40px
            // tall gives a rect from 20 to 40. In the other orientation it grows from the left
            // edge.
            float progressHeight = mProgressFraction * height;
            mProgressRect.set(0, height - progressHeight, width, height);
        } else {
            mProgressRect.set(0, 0, width * mProgressFraction, height);
        }

        // The layer is bounded by the fill rect, but the mask is the full rounded bar. The fill
        // therefore keeps the bar's rounded corners at its outer ends, while the layer bounds cut
        // its inner edge straight. A zero fraction skips this layer entirely.
        if (mProgressFraction > 0) {
            int saveCountProgress = canvas.saveLayer(mProgressRect, null, Canvas.ALL_SAVE_FLAG);
            canvas.drawRoundRect(mBackgroundRect, cornerRadius, cornerRadius, mMaskPaint);
            mProgressPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            drawStripes(canvas, mProgressPaint, mProgressRect, stripeWidth, stripeGap);
            mProgressPaint.setXfermode(null);
            canvas.restoreToCount(saveCountProgress);
        }
    }

    private void drawStripes(Canvas canvas, Paint paint, RectF targetRect,
                             float stripeWidth, float stripeGap) {
        final float width = targetRect.width();
        final float height = targetRect.height();
        final float totalStripeSize = stripeWidth + stripeGap;

        final float stripeAngle = (mOrientation == STRIPE_VERTICAL) ?
                HORIZONTAL_ANGLE :  // 水平条纹使用水平角度
                VERTICAL_ANGLE;      // 垂直条纹使用垂直角度

        // Stripes are drawn longer than the rect so that they still cross it fully after rotation;
        // the mask trims the excess.
        final float stripeLength = calculateStripeLength(width, height, stripeAngle);

        // Steps left to right, one stripe per stripe-plus-gap, and the last stripe is cut short at
        // the right edge. Each stripe is rotated about its own center, which sits on the rect's
        // vertical center, and drawn with 2dp corners.
        if (mOrientation == STRIPE_VERTICAL) {
            // 水平条纹的导角（水平和垂直方向都要导角）
            float currentX = 0;
            while (currentX < width) {
                float startX = targetRect.left + currentX;
                float endX = startX + stripeWidth;

                if (endX > targetRect.right) {
                    endX = targetRect.right;
                }

                canvas.save();
                final float centerY = targetRect.top + height / 2f;
                canvas.rotate(stripeAngle, startX + (endX - startX) / 2f, centerY);
                canvas.drawRoundRect(new RectF(startX, centerY - stripeLength/2f, endX, centerY + stripeLength/2f), convertDpToPx(2), convertDpToPx(2), paint);
                canvas.restore();

                currentX += totalStripeSize;
            }
        } else {
            // 垂直条纹的导角（水平和垂直方向都要导角）
            float currentY = height;
            // Steps upward from the bottom edge. startY is the stripe's lower edge and endY its
            // upper edge, clamped to the top. Each stripe spans stripeLength horizontally about
            // the rect's center and is rotated about its own center.
            while (currentY > 0) {
                float startY = targetRect.bottom - (height - currentY);
                float endY = startY - stripeWidth;

                if (endY < targetRect.top) {
                    endY = targetRect.top;
                }

                canvas.save();
                // 计算旋转中心点（矩形中心）
                final float centerX = targetRect.left + width / 2f;
                canvas.rotate(stripeAngle, centerX, startY + (endY - startY) / 2f);

                canvas.drawRoundRect(new RectF(centerX - stripeLength/2f, endY ,centerX + stripeLength/2f, startY), convertDpToPx(2), convertDpToPx(2), paint);

                canvas.restore();

                currentY -= totalStripeSize;
            }
        }
    }

    /**
     * Takes the larger of width over the cosine and height over the sine of the angle, then adds
     * 20%. For example, 200x20 at 30 degrees gives 200/0.866 = 230.9 and 20/0.5 = 40, so the
     * length is 230.9 x 1.2 = 277.1.
     */
    private float calculateStripeLength(float width, float height, float angleDegrees) {
        double angleRadians = Math.toRadians(angleDegrees);
        float maxDimension = Math.max(width / (float)Math.abs(Math.cos(angleRadians)),
                                      height / (float)Math.abs(Math.sin(angleRadians)));
        return maxDimension * 1.2f;
    }

    public void setStripeOrientation(int orientation) {
        // Redraws only when the value is valid and actually changes.
        if (mOrientation != orientation && (orientation == STRIPE_VERTICAL || orientation == STRIPE_HORIZONTAL)) {
            mOrientation = orientation;
            invalidate();
        }
    }

    public void setProgressFraction(float fraction) {
        mProgressFraction = Math.max(0, Math.min(1, fraction));
        invalidate();
    }

    /**
     * Clamps the target and cancels any running animation, so two animators never both write the
     * fraction. It then animates from the current fraction, so an interrupted animation continues
     * from where it stopped. The duration is in milliseconds.
     */
    public void animateProgress(float targetFraction, long duration) {
        targetFraction = Math.max(0, Math.min(1, targetFraction));

        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }

        animator = ValueAnimator.ofFloat(mProgressFraction, targetFraction);
        animator.setDuration(duration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            mProgressFraction = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    /**
     * Scales by screen density: 5dp becomes 10px and the 30dp corner becomes 60px at density 2.
     */
    private float convertDpToPx(float dp) {
        return dp * getResources().getDisplayMetrics().density;
    }
}
