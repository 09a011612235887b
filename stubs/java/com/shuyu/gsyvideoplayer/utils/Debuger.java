// Stand-in for GSYVideoPlayer's Debuger: switches the player's log lines on and off.
package com.shuyu.gsyvideoplayer.utils;

import android.util.Log;

public class Debuger {
    private static boolean sDebug = true;

    public static void disable() {
        sDebug = false;
    }

    public static void printfLog(String log) {
        if (sDebug && log != null) Log.i("GSYVideoPlayer", log);
    }
}
