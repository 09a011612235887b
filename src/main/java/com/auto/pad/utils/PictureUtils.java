/*
 * Wraps Glide to load an image into an ImageView from any model Glide accepts, passed as the
 * Object argument. There are rounded-corner, alpha-transformed, plain and uncached variants. The
 * rounded variants convert the radius from dp to pixels with DensityUtil.dp2px and hand it to
 * CenterCropRoundCornerTransform through RequestOptions.bitmapTransform. The variants differ
 * mainly in caching: some skip both the memory and disk cache so each call reloads, and others use
 * the memory cache and Glide's automatic disk strategy. Several clear the view's earlier request
 * before starting the new one.
 */
package com.auto.pad.utils;

import android.content.Context;
import android.widget.ImageView;

import com.auto.pad.R;
import com.auto.pad.ui.widget.AlphaTransformation;
import com.auto.pad.ui.widget.CenterCropRoundCornerTransform;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class PictureUtils {
    /**
     * @param roundingRadius 圆角半径（单位 dp）
     */
    public static void roundnessPicture(Context mContext, ImageView mImageView, float roundingRadius, Object mUrl) {
        // The radius is converted from dp once per call, and bitmapTransform makes this transform
        // the one applied to the loaded bitmap.
        RequestOptions applyOp = RequestOptions.bitmapTransform(new CenterCropRoundCornerTransform(DensityUtil.dp2px(roundingRadius)));
        RequestBuilder<?> builder = Glide.with(mContext)
                .load(mUrl);
        // With both caches off, the image is decoded fresh on each call, so a changed file at the
        // same model shows at once.
        builder.apply(applyOp)
                 .skipMemoryCache(true)//跳过内存缓存
                .diskCacheStrategy(DiskCacheStrategy.NONE)//禁用本地缓存
                .error(R.mipmap.icon_default)//有错误时，显示此处的图片
                .into(mImageView);

    }
    /**
     * @param roundingRadius 圆角半径（单位 dp）
     */
    public static void roundnessPictureCache(Context mContext, ImageView mImageView, float roundingRadius, Object mUrl) {
        RequestOptions applyOp = RequestOptions.bitmapTransform(new CenterCropRoundCornerTransform(DensityUtil.dp2px(roundingRadius)));
        // Unlike roundnessPicture, this shows the default icon while loading and lets Glide cache
        // in memory and on disk, so repeated loads of the same model can come from cache.
        Glide.with(mContext)
                .load(mUrl)
                .apply(applyOp)
                .placeholder(R.mipmap.icon_default)
                .skipMemoryCache(false)//使用内存缓存
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)//自动选择本地缓存策略
                .error(R.mipmap.icon_default)//有错误时，显示此处的图片
                .into(mImageView);

    }



    /***
     * 加载图片
     */
    public static void loadingPicture(Context mContext, ImageView mImageView, Object mUrl) {
        // Clearing first cancels any request still bound to this view before the new load starts.
        Glide.with(mContext).clear(mImageView);
        Glide.with(mContext)
                .load(mUrl)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)  //自动选择本地缓存策略
                .into(mImageView);
    }


    /**
     * Same as loadingPicture, but with AlphaTransformation(percent) applied to the loaded bitmap.
     */
    public static void loadingPictureAlpha(Context mContext, ImageView mImageView, Object mUrl,float percent) {
        Glide.with(mContext).clear(mImageView);
        Glide.with(mContext)
                .load(mUrl)
                .transform(new AlphaTransformation(percent))
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)  //自动选择本地缓存策略
                .into(mImageView);
    }


    /***
     * 加载图片，不使用缓存
     */
    public static void loadingPictureT(Context mContext, ImageView mImageView, Object mUrl) {
        // Same clearing as loadingPicture, but the memory and disk caches are both bypassed, so
        // each call reloads from the source.
        Glide.with(mContext).clear(mImageView);
        Glide.with(mContext)
                .load(mUrl)
                .skipMemoryCache(true)//跳过内存缓存
                .diskCacheStrategy(DiskCacheStrategy.NONE)//禁用本地缓存
                .into(mImageView);
    }

    /***
     * 加载图片，不使用缓存
     */
    public static void loadingPictureNone(Context mContext,  ImageView mImageView,float roundingRadius, Object mUrl) {
        // Same rounded, uncached load as roundnessPicture, plus the default icon as a placeholder
        // while loading.
        RequestOptions applyOp = RequestOptions.bitmapTransform(new CenterCropRoundCornerTransform(DensityUtil.dp2px(roundingRadius)));
        Glide.with(mContext)
                .load(mUrl)
                .apply(applyOp)
                .placeholder(R.mipmap.icon_default)
                .skipMemoryCache(true)//跳过内存缓存
                .diskCacheStrategy(DiskCacheStrategy.NONE)//禁用本地缓存
                .error(R.mipmap.icon_default)//有错误时，显示此处的图片
                .into(mImageView);
    }

    /***
     * 加载图片，不使用缓存
     */
    public static void loadPictureNone(Context mContext, ImageView mImageView, Object mUrl) {
        // Uncached like loadingPictureT, but without clearing the view first and with no
        // placeholder or error image.
        Glide.with(mContext)
                .load(mUrl)
                .skipMemoryCache(true)//跳过内存缓存
                .diskCacheStrategy(DiskCacheStrategy.NONE)  //禁用本地缓存
                .into(mImageView);
    }



    /**
     * Cancels any pending load for the view and releases what Glide held for it.
     */
    public static void clearPicture(Context mContext, ImageView mImageView) {
        Glide.with(mContext).clear(mImageView);
    }


}
