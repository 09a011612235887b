/*
 * Thin helpers that set a LottieAnimationView's repeat count, image-assets folder and animation
 * asset name. exAnim starts playback, while loadAnim stops after loading. Overloads without a
 * count pass -1, which Lottie's setRepeatCount treats as repeating indefinitely.
 */
package com.auto.pad.utils;

import com.airbnb.lottie.LottieAnimationView;

public class LottieUtil {

    /**
     * 播放动画
     */
    public static void exAnim(LottieAnimationView animationView, String animationName){
        // The image folder is passed as null.
        exAnim(animationView, null,animationName, -1);
    }

    /**
     * 播放动画
     */
    public static void exAnim(LottieAnimationView animationView,String imageFolder, String animationName){
        // Plays indefinitely by delegating to the four-argument overload with -1.
        exAnim(animationView, imageFolder, animationName, -1);
    }

    /**
     * 播放动画
     */
    public static void exAnim(LottieAnimationView animationView, String animationName, int playCount){
        // This overload never touches the image-assets folder, so the view keeps whatever folder
        // was set before; the two-argument exAnim instead goes through the four-argument overload
        // and sets it to null.
        animationView.setRepeatCount(playCount);
        animationView.setAnimation(animationName);
        animationView.playAnimation();
    }

    /**
     * 播放动画
     */
    public static void exAnim(LottieAnimationView animationView, String imageFolder, String animationName, int playCount){
        animationView.setRepeatCount(playCount);
        animationView.setImageAssetsFolder(imageFolder);
        animationView.setAnimation(animationName);
        animationView.playAnimation();
    }

    /**
     * 加载动画，不播放
     */
    public static void loadAnim(LottieAnimationView animationView, String imageFolder, String animationName ){
        // Loads with an infinite repeat count (-1) through the four-argument loadAnim.
        loadAnim(animationView, imageFolder, animationName, -1);
    }

    /**
     * 加载动画，不播放
     */
    public static void loadAnim(LottieAnimationView animationView, String imageFolder, String animationName, int playCount){
        // This sets the same state as the four-argument exAnim but does not start playback; a
        // later playAnimation() call uses the repeat count set here.
        animationView.setRepeatCount(playCount);
        animationView.setImageAssetsFolder(imageFolder);
        animationView.setAnimation(animationName);
    }
}
