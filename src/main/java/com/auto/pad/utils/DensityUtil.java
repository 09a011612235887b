package com.auto.pad.utils;

import com.auto.pad.base.BaseApplication;

/**
 * dp to px with the application's display metrics.
 */
public class DensityUtil {

    public static int dp2px(float dp) {
        float density = BaseApplication.app.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
