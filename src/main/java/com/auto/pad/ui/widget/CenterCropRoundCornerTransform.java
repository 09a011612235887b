/*
 * Glide bitmap transformation that center-crops an image to the target size and then rounds its
 * corners, with each of the four corners optionally kept square. transform crops through Glide's
 * TransformationUtils and hands the result to roundCrop, which paints it onto an ARGB_4444 bitmap.
 * equals, hashCode and updateDiskCacheKey derive from the radius and corner flags so Glide can
 * tell configurations apart in its caches.
 */
package com.auto.pad.ui.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * 圆角处理
 */
public class CenterCropRoundCornerTransform extends CenterCrop {

    private float radius = 0f;
    /**
     * All corners start rounded, and the one-argument constructor keeps them that way.
     */
    private boolean isLeftTop = true, isLeftBottom = true, isRightTop = true, isRightBottom = true;

    public CenterCropRoundCornerTransform(int radius) {
        this.radius = radius;
    }

    /**
     * 是否显示圆角
     */
    public CenterCropRoundCornerTransform(int radius, boolean isLeftTop, boolean isLeftBottom, boolean isRightTop, boolean isRightBottom) {
        // Arguments arrive in the order left-top, left-bottom, right-top, right-bottom; a false
        // flag leaves that corner square.
        this.radius = radius;
        this.isLeftTop = isLeftTop;
        this.isRightTop = isRightTop;
        this.isLeftBottom = isLeftBottom;
        this.isRightBottom = isRightBottom;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap bitmap = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        return roundCrop(pool, bitmap);
    }

    private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
        if (source == null) return null;

        // A recycled bitmap of the same size is reused when the pool has one; otherwise a new one
        // is allocated.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_4444);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_4444);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // CLAMP on a shader the size of the canvas maps the source pixel for pixel, so the round
        // rect and corner patches paint the image itself rather than a solid color.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint); //显示全部圆角
        //是否显示左上角圆角
        if(!isLeftTop){
            // Painting a radius-by-radius square with the same shader fills the rounded-off corner
            // back in with image pixels, making it sharp; with radius 20 on a 100 by 80 bitmap the
            // right-top patch below spans x 80 to 100 and y 0 to 20.
            canvas.drawRect(0f, 0f, radius , radius, paint);
        }
        //是否显示右上角圆角
        if(!isRightTop){
            canvas.drawRect(canvas.getWidth() - radius, 0f, canvas.getWidth(), radius, paint);
        }
        //是否显示左下角圆角
        if(!isLeftBottom){
            canvas.drawRect(0f, canvas.getHeight() - radius, radius , canvas.getHeight(), paint);
        }
        //是否显示右下角圆角
        if(!isRightBottom){
            canvas.drawRect(canvas.getWidth() - radius, canvas.getHeight() - radius,
                    canvas.getWidth(), canvas.getHeight(), paint);
        }
        return result;
    }

    public String getId() {
        // Radius 12 gives the class name followed by 12; the corner flags are not part of this id.
        return getClass().getName() + Math.round(radius);
    }

    // Glide's caches tell transforms apart by these three, so a plain center crop, another radius
    // or other corners never share a cached bitmap with this one.
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CenterCropRoundCornerTransform)) return false;
        CenterCropRoundCornerTransform other = (CenterCropRoundCornerTransform) o;
        return radius == other.radius && isLeftTop == other.isLeftTop && isLeftBottom == other.isLeftBottom
                && isRightTop == other.isRightTop && isRightBottom == other.isRightBottom;
    }

    @Override
    public int hashCode() {
        // Hashes only the class and rounded radius, which keeps equal transforms on equal hashes
        // since equals requires the same radius; transforms differing only in corners just share a
        // hash value.
        return getId().hashCode();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Appends the four flags to the id, e.g. radius 12 with only left-bottom square adds
        // "truefalsetruetrue", encoded with Glide's CHARSET, so the disk cache key changes with
        // any corner or radius change.
        messageDigest.update((getId() + isLeftTop + isLeftBottom + isRightTop + isRightBottom).getBytes(CHARSET));
    }
}
