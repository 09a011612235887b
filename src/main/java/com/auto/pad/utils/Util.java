/*
 * Static helpers: a readable label for the current network type, two counters that detect rapid
 * repeated calls within a few seconds, a percentage for an update phase, fixed tables from status
 * codes to progress values, and a check of a code against a fixed list. The click counters keep
 * their state in static fields shared by all callers.
 */
package com.auto.pad.utils;

import android.text.TextUtils;

import com.auto.pad.R;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.StringUtils;

public class Util {
    /**
     * Start of the current counting window, in seconds from secondTime, and the number of calls
     * counted in it. The Logo pair plays the same role for isExitProcessLogo.
     */
    private static long clickWindowStart = 10L;
    private static int clickCount = 0;
    private static long clickWindowStartLogo = 10L;
    private static int clickCountLogo = 0;

    /**
     * Any type not matched below, including no connection, falls to the network_no string.
     */
    public static String getNetworkType() {
        NetworkUtils.NetworkType netWorkType = NetworkUtils.getNetworkType();
        String netWorkStr = "";
        if (netWorkType.equals(NetworkUtils.NetworkType.NETWORK_ETHERNET)) {
            netWorkStr = StringUtils.getString(R.string.network_ethernet);
        } else if (netWorkType.equals(NetworkUtils.NetworkType.NETWORK_WIFI)) {
            netWorkStr = StringUtils.getString(R.string.network_wifi);
        } else if (netWorkType.equals(NetworkUtils.NetworkType.NETWORK_5G)) {
            netWorkStr = StringUtils.getString(R.string.network_5g);
        } else if (netWorkType.equals(NetworkUtils.NetworkType.NETWORK_4G)) {
            netWorkStr = StringUtils.getString(R.string.network_4g);
        } else if (netWorkType.equals(NetworkUtils.NetworkType.NETWORK_3G)) {
            netWorkStr = StringUtils.getString(R.string.network_3g);
        } else if (netWorkType.equals(NetworkUtils.NetworkType.NETWORK_2G)) {
            netWorkStr = StringUtils.getString(R.string.network_2g);
        } else if (netWorkType.equals(NetworkUtils.NetworkType.NETWORK_UNKNOWN)) {
            netWorkStr = StringUtils.getString(R.string.network_unknown);
        } else {
            netWorkStr = StringUtils.getString(R.string.network_no);
        }
        return netWorkStr;
    }

    /**
     * Counts calls made less than 6 after the window start, so curTime must be in seconds like the
     * stored start. A call that opens a new window only resets the count, so true comes on the
     * 13th counted call inside a window, after which counting restarts.
     */
    public static boolean isExitProcess(long curTime) {
        if ((curTime - clickWindowStart) < 6) {
            clickCount = clickCount + 1;
            if (clickCount > 12) {
                clickCount = 0;
                return true;
            }
        } else {
            clickCount = 0;
            // The new window starts from the clock, not from curTime.
            clickWindowStart = Util.secondTime();
        }
        return false;
    }

    /**
     * Same scheme with a lower limit: true comes on the 7th counted call inside the window.
     */
    public static boolean isExitProcessLogo(long curTime) {
        if ((curTime - clickWindowStartLogo) < 6) {
            clickCountLogo = clickCountLogo + 1;
            if (clickCountLogo > 6) {
                clickCountLogo = 0;
                return true;
            }
        } else {
            clickCountLogo = 0;
            clickWindowStartLogo = Util.secondTime();
        }
        return false;
    }

    /**
     * 获取当前秒完整时间
     */
    public static long secondTime() {
        return System.currentTimeMillis() / 1000;
    }


    /**
     * 计算当前显示系统升级的 进度值
     * 返回：进度百分比
     */
    public static int calculateProcess(int process, int aProcess, int aMax) {

        // Returns how far process lies between aProcess and aMax, as a whole percent. Example:
        // process 50, aProcess 20 and aMax 80 give 30 / 60 * 100 = 50. A zero aMax or a
        // non-positive process gives 0.
        if ((aMax != 0) && (process > 0)) {
            if (process >= aMax) {
                // Once process reaches aMax, the end moves to process + 20, which keeps the result
                // below 100. Example: process 90, aProcess 20 and aMax 80 make aMax 110, and 70 /
                // 90 gives 77.
                aMax = aMax + (process - aMax) + 20;
            }
//拿计算当前进度在整个阶段总进度值中占的比例，再乘整个进度就能得出 当前进度已展示的值
            int phaseProgress = process - aProcess;
            // At or before the phase start the result is 0.
            if (phaseProgress <= 0) {
                return 0;
            }
            int phaseSpan = aMax - aProcess;
            L.d("calculateProcess  aMax -> " + phaseSpan);
            float percent = phaseProgress * 1.0f / phaseSpan * 100.0f;
            L.d("calculateProcess-> " + percent);
            // The cast truncates, so 77.7 becomes 77.
            return (int) percent;
        }
        return 0;
    }

    /**
     * Codes in the table map to fixed progress values; any other code returns process unchanged.
     */
    public static int getCurrentProgress(String uuid, int process) {
        int currentProgress = process;
        switch (uuid) {
            case "5300":
                currentProgress = 3;
                break;
            case "5302":
                currentProgress = 17;
                break;
            case "5305":
                currentProgress = 34;
                break;
            case "5307":
                currentProgress = 67;
                break;
            case "5308":
                currentProgress = 83;
                break;
            case "5309":
                currentProgress = 50;
                break;
            case "5312":
                currentProgress = 100;
                break;
        }
        return currentProgress;

    }


    /**
     * Same table as getCurrentProgress except for two values, 19 and 66.
     */
    public static int getCurrentProgress1920(String uuid, int process) {
        int currentProgress = process;
        switch (uuid) {
            case "5300":
                currentProgress = 3;
                break;
            case "5302":
                currentProgress = 19;
                break;
            case "5305":
                currentProgress = 34;
                break;
            case "5307":
                currentProgress = 66;
                break;
            case "5308":
                currentProgress = 83;
                break;
            case "5309":
                currentProgress = 50;
                break;
            case "5312":
                currentProgress = 100;
                break;
        }
        return currentProgress;

    }

    /**
     * Null or empty gives false; otherwise the code must equal one of the listed strings exactly.
     */
    public static boolean isAlarm(String code) {
        if (TextUtils.isEmpty(code)) return false;
        return code.equals("450B-000D")
                || code.equals("4508-000C")
                || code.equals("4508-000B")
                || code.equals("4508-0007")
                || code.equals("4508-0008");

    }
}
