/*
 * Draws a progress bar as rounded stripes tilted 30 degrees: first a gray stripe layer over the
 * whole view, then an orange stripe layer over only the filled share. mOrientation selects both
 * the stripe direction and the fill direction. STRIPE_HORIZONTAL fills from the bottom up with
 * horizontal stripes, and any other value fills from the left with vertical stripes.
 * mProgressFraction is the shared state: setProgressFraction and the animator write it and call
 * invalidate, and onDraw reads it to size the progress rect.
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

public class StripedProgressBar1 extends View {

    /**
     * These match the orientation attribute read in initAttributes; onDraw and drawStripes test
     * only for STRIPE_HORIZONTAL, so every other value draws as vertical.
     */
    public static final int STRIPE_VERTICAL = 1;
    public static final int STRIPE_HORIZONTAL = 2;


    private Paint mBackgroundPaint;
    private Paint mProgressPaint;
    private Paint mCornerRadiusPaint;
    /**
     * Both public setters keep this between 0 and 1; 0.25 on a 400px-wide vertical-mode view fills
     * 100px.
     */
    private float mProgressFraction = 0;
    /**
     * Both rects are reset on every onDraw and reused rather than allocated per frame.
     */
    private RectF mBackgroundRect;
    private RectF mProgressRect;
    private int mOrientation=STRIPE_VERTICAL;

    // 定义变量存储常量值
    private static final float HORIZONTAL_ANGLE = 30; // 水平方向下的树桩调整角
    private static final float VERTICAL_ANGLE = 30;   // 竖直方向下的树桩调整角
    /**
     * These dp sizes are turned into pixels on each draw by convertDpToPx, so they follow the
     * current display density.
     */
    private static final float CORNER_RADIUS_DP = 30f;
    private static final float STRIPE_WIDTH_DP = 5f;
    private static final float STRIPE_GAP_DP = 5f;

    /**
     * Kept so that a later animateProgress call can cancel an animation that is still running.
     */
    private ValueAnimator animator;

    public StripedProgressBar1(Context context) {
        super(context);
        init();
    }

    public StripedProgressBar1(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the constructors that take attributes read XML, so a view built in code stays
        // STRIPE_VERTICAL until setStripeOrientation is called.
        initAttributes(context, attrs);
        init();
    }

    public StripedProgressBar1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
        init();
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        System.out.println("StripedProgressBar  intiAttributes");
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StripedProgressBar);
        // 第一个属性为条纹方向
        int orientation = typedArray.getInteger(0, STRIPE_VERTICAL);
        // Index 0 of the styleable is the orientation; a value other than 1 or 2 is ignored and
        // the vertical default is kept.
        if(orientation==STRIPE_VERTICAL||orientation==STRIPE_HORIZONTAL){
            mOrientation=orientation;
        }
        System.out.println("StripedProgressBar  intiAttributes->"+mOrientation);

        typedArray.recycle();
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
        // SRC_IN keeps what this paint draws only where the canvas already holds pixels beneath
        // it.
        mCornerRadiusPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        mCornerRadiusPaint.setStyle(Paint.Style.FILL);
        mCornerRadiusPaint.setColor(Color.WHITE);
        mCornerRadiusPaint.setAntiAlias(true);

        mBackgroundRect = new RectF();
        mProgressRect = new RectF();

    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float width = getWidth();
        float height = getHeight();
        // Before layout, or when the view is collapsed, one side is 0 and nothing is drawn.
        if(width==0||height==0){
            return;
        }
        // 定义常量
        float stripeWidth = convertDpToPx(STRIPE_WIDTH_DP);
        float stripeGap = convertDpToPx(STRIPE_GAP_DP);
        float cornerRadius = convertDpToPx(CORNER_RADIUS_DP);

        // 绘制背景
        mBackgroundRect.set(0, 0, width, height);
        // save/restore limits the clip below to the background pass so it does not carry into the
        // progress pass.
        canvas.save();
        canvas.drawRoundRect(mBackgroundRect, cornerRadius, cornerRadius, mCornerRadiusPaint);
        // The stripes are rotated and much longer than the view, so this plain rectangular clip,
        // not the rounded shape drawn above, is what cuts them to the view bounds.
        canvas.clipRect(mBackgroundRect);
        drawStripes(canvas, mBackgroundPaint, mBackgroundRect, stripeWidth, stripeGap);
        canvas.restore();

        // 绘制进度
        if(mOrientation!=STRIPE_HORIZONTAL) {
            // Vertical mode grows from the left edge: fraction 0.5 on a 300px width gives a rect
            // from 0 to 150.
            float progressWidth = width * mProgressFraction;
            mProgressRect.set(0, 0, progressWidth, height);
        }else{
            float progressHeight = height * mProgressFraction;
            // Horizontal mode grows upward from the bottom: fraction 0.25 on an 80px height gives
            // top 60 and bottom 80.
            mProgressRect.set(0, height-progressHeight, width, height);
        }

        canvas.save();
        canvas.drawRoundRect(mProgressRect, cornerRadius, cornerRadius, mCornerRadiusPaint);
        // Clips the orange stripes to the filled area; at fraction 0 the rect is empty and nothing
        // shows.
        canvas.clipRect(mProgressRect);
        drawStripes(canvas, mProgressPaint, mProgressRect, stripeWidth, stripeGap);
        canvas.restore();
    }


    private void drawStripes(Canvas canvas, Paint paint, RectF rect, float stripeWidth, float stripeGap) {
        float rectWidth = rect.width();
        float rectHeight = rect.height();
        // One stripe plus its gap; at density 2 both are 10px, so stripes repeat every 20px.
        float totalStripeWidth = stripeWidth + stripeGap;

        // 计算旋转后树桩的长度
        float stripeLength = calculateStripeLength(rectWidth, rectHeight, VERTICAL_ANGLE);


        if(mOrientation!=STRIPE_HORIZONTAL) {
            // Steps right from the rect's left edge: a 100px rect with a 20px pitch gets stripes
            // at x = 0, 20, 40, 60 and 80, and an empty rect gets none.
            for (float x = 0; x < rectWidth; x += totalStripeWidth) {
                float stripeLeft = rect.left + x;
                float stripeRight = Math.min(stripeLeft + stripeWidth, rect.right);
                float centerX = (stripeLeft + stripeRight) / 2;

                canvas.save();
                // Rotates about the stripe's own center so each stripe tilts in place without
                // moving along the bar.
                canvas.rotate(VERTICAL_ANGLE, centerX, rect.top + rectHeight / 2);
                // Centered on the rect's vertical middle and stripeLength long, so the tilted
                // stripe still spans the full height before clipping.
                RectF stripeRect = new RectF(stripeLeft, rect.top + rectHeight / 2 - stripeLength / 2, stripeRight, rect.top + rectHeight / 2 + stripeLength / 2);
                canvas.drawRoundRect(stripeRect, convertDpToPx(2), convertDpToPx(2), paint);
                canvas.restore();
            }
        }else{

            // Counts down from the bottom so the pattern is anchored where the fill starts; the
            // loop stops once y is no longer above 0.
            for (float y = rectHeight; y > 0; y -= totalStripeWidth) {
                // At y = rectHeight this equals rect.bottom, and each step moves it up by one
                // pitch.
                float stripeBottom = rect.bottom-(rectHeight-y);
                // Clamped so the topmost stripe does not rise above the rect.
                float stripeTop = Math.max(stripeBottom  - stripeWidth, rect.top);
                float centerY = (stripeBottom + stripeTop) / 2;

                canvas.save();
                // 计算树桩旋转中心点
                canvas.rotate(HORIZONTAL_ANGLE, rect.left + rectWidth / 2, centerY);
                // 绘制树桩
                RectF stripeRect = new RectF(rect.left + rectWidth / 2 - stripeLength / 2, stripeTop , rect.left + rectWidth / 2 + stripeLength / 2, stripeBottom);
                canvas.drawRoundRect(stripeRect, convertDpToPx(2), convertDpToPx(2), paint);
                canvas.restore();
            }
        }
    }

    private float calculateStripeLength(float rectWidth, float rectHeight, float angle) {
        double angleRadians = Math.toRadians(angle);
        // The length must cover the width at the tilt and the height against the sine: 300x40 at
        // 30 degrees gives max(300/0.866, 40/0.5) = max(346.4, 80) = 346.4.
        float stripeLength = Math.max(rectWidth / Math.abs((float) Math.cos(angleRadians)), rectHeight / Math.abs((float) Math.sin(angleRadians)));
        // Adds 20% so the tilted ends reach past the clip edges; 346.4 becomes about 415.7.
        return stripeLength * 1.2f;
    }

    /**
     * Unlike initAttributes, this accepts any int, and values other than STRIPE_HORIZONTAL draw as
     * vertical; it redraws only when the value changes.
     */
    public void setStripeOrientation(int orientation) {
        if(mOrientation!=orientation) {
            mOrientation = orientation;
            invalidate();
        }
    }

    /**
     * Jumps to the fraction without animating; a running animator is not cancelled and overwrites
     * this value on its next frame.
     */
    public void setProgressFraction(float fraction) {
        mProgressFraction = Math.max(0, Math.min(1, fraction)); // 确保进度在0到1之间
        invalidate();
    }

    public void animateProgress(float targetFraction, long duration) {
        targetFraction = Math.max(0, Math.min(1, targetFraction)); // 确保目标进度在0到1之间
        // Cancelling first keeps the old animator from writing mProgressFraction at the same time
        // as the new one.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }

        // Starts from the current fraction, so a new target given mid-animation continues from
        // where the bar is now.
        animator = ValueAnimator.ofFloat(mProgressFraction, targetFraction);
        animator.setDuration(duration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            mProgressFraction = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    private float convertDpToPx(float dp) {
        // Density 2 turns 5dp into 10px.
        return dp * getResources().getDisplayMetrics().density;
    }
}
