/*
 * Keeps a set of named settings as static save/get pairs over XCSPre, each pair sharing one key
 * constant and each getter giving its own default (true, empty string, 0, null or -1). The only
 * logic beyond storage is isCheckLog, which compares today's day of month with the stored one and
 * stores the new day when they differ. A caller therefore gets false at the first call on a new
 * day and true on later calls that same day. The four code methods are static synchronized, so
 * they lock the XCSetting class and run one at a time with each other but not with the other
 * methods.
 */
package com.auto.pad.utils;

import android.text.TextUtils;

import java.util.Calendar;

/**
 * @Description: 配置类
 */
public class XCSetting {

    ///是否允许无锁返起
    public static final String KEY_AVAILABLE = "changeAvailability";
    ///允许无锁返起命令
    public static final String KEY_AVAILABLE_CMD = "changeAvailabilityCmd";
    ///只有岗台号 + 岗台内机器顺序号
    public static final String KEY_ONLY_CODE = "key_only_code";
    /// 出币只有岗台号 + 岗台内机器顺序号
    public static final String KEY_ONLY_CODE_COIN_OUT = "key_only_code_coin_out";
    /// 设备编号
    private static final String KEY_DEVICE_NUMBER = "key_device_number";
    /// 设备信息
    private static final String KEY_DEVICE_INFO = "key_device_info";
    /// 设备标识
    private static final String KEY_DEVICE_TOKEN = "key_device_token";
    /// 是否检查日志上传
    public static final String KEY_CHECK_LOG_STATUS = "key_check_log_status";

    /// 是否允许无锁返起
    public static void saveChangeAvailability(boolean isAvailable) {
        XCSPre.setParam(KEY_AVAILABLE, isAvailable);
    }

    /// 是否允许无锁返起
    public static boolean getChangeAvailability() {
        // Defaults to true, so the feature counts as allowed until something saves false.
        return XCSPre.getBooleanParam(KEY_AVAILABLE, true);
    }

    /// 允许无锁返起
    public static void saveChangeAvailabilityCmd(String isAvailableCmd) {
        // Null or empty input is stored as "", which matches the getter's own default.
        XCSPre.setParam(KEY_AVAILABLE_CMD, TextUtils.isEmpty(isAvailableCmd) ? "" : isAvailableCmd);
    }

    /// 允许无锁返起命令
    public static String getChangeAvailabilityCmd() {
        return XCSPre.getStringParam(KEY_AVAILABLE_CMD, "");
    }

    /**
     * 保存岗台号 + 岗台内机器顺序号
     */
    public synchronized static void saveOnlyCode(long value) {
        XCSPre.setParam(KEY_ONLY_CODE, value);
    }

    /**
     * 只有岗台号 + 岗台内机器顺序号
     */
    public synchronized static long getOnlyCode() {
      // 0 is the default when nothing has been saved, so callers cannot tell an unset code from a
      // saved 0.
      return XCSPre.getLongParam(KEY_ONLY_CODE, 0L);
    }

    /**
     * 保存出币岗台号 + 岗台内机器顺序号
     */
    public synchronized static void saveOnlyCodeCoinOut(long value) {
        XCSPre.setParam(KEY_ONLY_CODE_COIN_OUT, value);
    }

    /**
     * 出币只有岗台号 + 岗台内机器顺序号
     */
    public synchronized static long getOnlyCodeCoinOut() {
        return XCSPre.getLongParam(KEY_ONLY_CODE_COIN_OUT, 0L);
    }

    /**
     * 保存设备编号
     */
    public static void saveDeviceNumber(String value) {
        XCSPre.setParam(KEY_DEVICE_NUMBER, value);
    }

    /**
     * 获取设备编号
     */
    public static String getDeviceNumber() {
        // The null default leaves callers to handle a device number that was never saved; the info
        // and token getters below do the same.
        return XCSPre.getStringParam(KEY_DEVICE_NUMBER, null);
    }

    /**
     * 保存设备信息
     */
    public static void saveDeviceInfo(String value) {
        XCSPre.setParam(KEY_DEVICE_INFO, value);
    }

    /**
     * 获取设备信息
     */
    public static String getDeviceInfo() {
        return XCSPre.getStringParam(KEY_DEVICE_INFO, null);
    }

    /**
     * 保存设备标识
     */
    public static void saveDeviceToken(String value) {
        XCSPre.setParam(KEY_DEVICE_TOKEN, value);
    }

    /**
     * 获取设备标识
     */
    public static String getDeviceToken() {
        return XCSPre.getStringParam(KEY_DEVICE_TOKEN, null);
    }

    /**
     * 今天（按月中日期）是否已检查过日志；未检查则记录今天并返回 false
     */
    public static boolean isCheckLog() {
        // Calendar.DATE is the day of the month, 1 to 31, so only the day number is compared:
        // stored 12, today 12 gives true; today 13 stores 13 and gives false.
        int checkLogFlag = Calendar.getInstance().get(Calendar.DATE);
        // The default -1 can never equal a day of the month, so the first call ever returns false.
        int logFlag = getCheckLogStatus();
        if (logFlag == checkLogFlag) {
            return true;
        }
        L.dw("检查 - isCheckLog " + checkLogFlag);
        // The day is saved before returning false, so the next call on the same day returns true.
        setCheckLogStatus(checkLogFlag);
        return false;
    }

    public static void setCheckLogStatus(int checkLogFlag) {
        XCSPre.setParam(KEY_CHECK_LOG_STATUS, checkLogFlag);
    }

    public static int getCheckLogStatus() {
        return XCSPre.getIntParam(KEY_CHECK_LOG_STATUS, -1);
    }

}
