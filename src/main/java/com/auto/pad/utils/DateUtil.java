package com.auto.pad.utils;

import android.os.SystemClock;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Clock helpers: monotonic engine time for timeouts, wall-clock time for reports and log lines.
 */
public class DateUtil {

    /**
     * Monotonic seconds since boot; does not jump when the wall clock is changed.
     */
    public static long engineTime() {
        return SystemClock.elapsedRealtime() / 1000;
    }

    /**
     * Monotonic milliseconds since boot.
     */
    public static long engineTimeMillis() {
        return SystemClock.elapsedRealtime();
    }

    /**
     * Wall-clock seconds.
     */
    public static long secondTime() {
        return Util.secondTime();
    }

    /**
     * Wall-clock time of a payment, e.g. "2024-05-01 12:30:05".
     */
    public static String getPaymentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /**
     * Wall-clock time with milliseconds for log lines, e.g. "2024-05-01 12:30:05.123".
     */
    public static String getLogTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
    }
}
