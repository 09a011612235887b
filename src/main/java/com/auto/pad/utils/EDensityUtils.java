/*
 * Adjusts and inspects the screen for layout sizing. setDensity overwrites an Activity's display
 * metrics with fixed values. The getMetricPixels overloads read the real resolution as a
 * "widthxheight" string, and checkMetricPixels and isScreenResolution1920x1080 classify that
 * string by substring match. checkMetricPixels caches its result in the public static
 * mMetricPixels.
 */
package com.auto.pad.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.auto.pad.base.BaseApplication;

/**
 * 分辨率适配
 *
 */
public class EDensityUtils {


    public static String mScreenResolution;
    /**
     * 1:缺省值
     * 2:1920x1080 或 1024x768
     */
    public static int mMetricPixels = 2;

    public static void setDensity(Activity context) {
        L.d("做出屏幕适配 —> 160");
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // This mutates the DisplayMetrics object owned by the Activity's Resources, so later dp
        // and sp conversions through those resources scale by 1.5, while densityDpi reports 160.
        displayMetrics.density = 1.5F;
        displayMetrics.scaledDensity = 1.5F;
        displayMetrics.densityDpi = 160;
    }

    public static String getMetricPixels(BaseApplication baseApplication) {

        WindowManager windowManager = (WindowManager) baseApplication.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            L.d("XCApp windowManager为空");
            return null;
        }
        //获取屏幕大小：
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        //屏幕宽度（像素）
        int screenWidth = metrics.widthPixels;
        //屏幕高度（像素）
        int screenHeight = metrics.heightPixels;
        L.d("XCApp screenWidth:" + screenWidth + ",screenHeight:" + screenHeight);
        // A display 1920 pixels wide and 1080 high yields "1920x1080"; when no WindowManager is
        // available, null is returned instead.
        return screenWidth + "x" + screenHeight;
    }

    /**
     * 方法名称: getMetricPixels
     *
     * @param activity 传入的Activity
     * @return 屏幕分辨率，格式为 "宽x高"
     */
    public static String getMetricPixels(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        return width + "x" + height;
    }

    /**
     * 此方法用于获取屏幕分辨率类型
     */
    public static int checkMetricPixels(Activity activity) {
        // mMetricPixels starts at 2, so this returns at once unless the field has been set to 0;
        // only then does the detection below run.
        if (mMetricPixels != 0) {
            return mMetricPixels;

        }

        String metricPixels = getMetricPixels(activity);
        L.d("metricPixels-> " + metricPixels);
        // An empty string gives 1, and any string containing "1024x7" or "1920x10" gives 2. Any
        // other resolution leaves the field at 0, so 0 is returned and the next call detects
        // again.
        if (TextUtils.isEmpty(metricPixels)) mMetricPixels = 1;
        if (metricPixels.contains("1024x7")) mMetricPixels = 2;
        if (metricPixels.contains("1920x10")) mMetricPixels = 2;

        return mMetricPixels;
    }



    /**
     * 判断屏幕分辨率是否为1920x1080，获取失败时返回true
     */
    public static boolean isScreenResolution1920x1080() {

        String metricPixels = getMetricPixels(BaseApplication.app);
        // True when the window manager is unavailable; otherwise true only if the string contains
        // "1920x10", e.g. "1920x1080".
        if(metricPixels == null)return true;
        return metricPixels.contains("1920x10");
    }

}
