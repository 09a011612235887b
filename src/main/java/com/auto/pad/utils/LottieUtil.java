package com.auto.pad.utils;

import com.airbnb.lottie.LottieAnimationView;

public class LottieUtil {

    /**
     * 播放动画
     */
    public static void exAnim(LottieAnimationView animationView, String innerPath){
        // This innerPath becomes the animation name, and the image folder is passed as null.
        exAnim(animationView, null,innerPath, -1);
    }

    /**
     * 播放动画
     */
    public static void exAnim(LottieAnimationView animationView,String innerPath, String innerImageName){
        // The second string names the animation and the first names the image assets folder.
        exAnim(animationView, innerPath, innerImageName, -1);
    }

    /**
     * 播放动画
     */
    public static void exAnim(LottieAnimationView animationView, String innerPath, int playCount){
        // -1 repeats forever, and it is the value the shorter overloads pass.
        animationView.setRepeatCount(playCount);
        animationView.setAnimation(innerPath);
        animationView.playAnimation();
    }

    /**
     * 播放动画
     */
    public static void exAnim(LottieAnimationView animationView, String innerPath, String innerImagePath, int playCount){
        animationView.setRepeatCount(playCount);
        animationView.setImageAssetsFolder(innerPath);
        animationView.setAnimation(innerImagePath);
        animationView.playAnimation();
    }

    /**
     * 加载动画，不播放
     */
    public static void loadAnim(LottieAnimationView animationView, String innerPath, String innerImagePath ){
        loadAnim(animationView, innerPath, innerImagePath, -1);
    }

    /**
     * 加载动画，不播放
     */
    public static void loadAnim(LottieAnimationView animationView, String innerPath, String innerImagePath, int playCount){
        animationView.setRepeatCount(playCount);
        animationView.setImageAssetsFolder(innerPath);
        // This only loads. The caller must call playAnimation, which then uses the repeat count
        // set here.
        animationView.setAnimation(innerImagePath);
    }
}
