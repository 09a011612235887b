/*
 * Reads and writes single values in the app's private SharedPreferences file. The typed put or get
 * is chosen from the runtime class of the value or default passed in. Writes go through commit, so
 * they reach storage before the method returns. String, Integer, Boolean, Float and Long are
 * handled, and crash-log values go to a separate file.
 */
package com.auto.pad.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.auto.pad.base.BaseApplication;

/**
 * 共享数据工具
 * String, Int, Long, Boolean, Float
 */
public class XCSPre {

    /**
     * 保存在手机里面的文件名
     */
    private static final String FILE_NAME = "pad_share_date";

    /**
     * A null object throws from getClass. Any other type, such as Double, puts nothing but still
     * commits.
     */
    public static void setParam(String key, Object object) {

        String type = object.getClass().getSimpleName();
        SharedPreferences sp = BaseApplication.app.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sp.edit();
        if ("String".equals(type)) {
            editor.putString(key, (String) object);
        } else if ("Integer".equals(type)) {
            editor.putInt(key, (Integer) object);
        } else if ("Boolean".equals(type)) {
            editor.putBoolean(key, (Boolean) object);
        } else if ("Float".equals(type)) {
            editor.putFloat(key, (Float) object);
        } else if ("Long".equals(type)) {
            editor.putLong(key, (Long) object);
        }

        // commit writes synchronously, and its success result is ignored.
        editor.commit();

    }

    /**
     * Same dispatch as setParam, but into the "crashlog" preferences file.
     */
    public static void setParamCrashLog(String key, Object object) {

        String type = object.getClass().getSimpleName();
        SharedPreferences sp = BaseApplication.app.getSharedPreferences("crashlog", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sp.edit();
        if ("String".equals(type)) {
            editor.putString(key, (String) object);
        } else if ("Integer".equals(type)) {
            editor.putInt(key, (Integer) object);
        } else if ("Boolean".equals(type)) {
            editor.putBoolean(key, (Boolean) object);
        } else if ("Float".equals(type)) {
            editor.putFloat(key, (Float) object);
        } else if ("Long".equals(type)) {
            editor.putLong(key, (Long) object);
        }

        editor.commit();

    }

    /**
     * The default's class decides which getter runs, so the caller must pass a default of the
     * stored type. A stored value of another type makes the getter throw ClassCastException, and
     * an unsupported default type returns null.
     */
    public static Object getParam(String key, Object defaultObject) {

        String type = defaultObject.getClass().getSimpleName();
        SharedPreferences sp = BaseApplication.app.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

        if ("String".equals(type)) {
            return sp.getString(key, (String) defaultObject);
        } else if ("Integer".equals(type)) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if ("Boolean".equals(type)) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if ("Float".equals(type)) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if ("Long".equals(type)) {
            return sp.getLong(key, (Long) defaultObject);
        }

        return null;
    }


    /**
     * Typed getters read the same file without the class dispatch.
     */
    public static long getLongParam(String key, long defaultObject) {
        SharedPreferences sp = BaseApplication.app.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.getLong(key, defaultObject);
    }

    public static int getIntParam(String key, int defaultObject) {
        SharedPreferences sp = BaseApplication.app.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.getInt(key, defaultObject);
    }

    public static String getStringParam(String key, String defaultObject) {
        SharedPreferences sp = BaseApplication.app.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.getString(key, defaultObject);
    }
    /**
     * Reads the same file through the given Context instead of BaseApplication.app.
     */
    public static String getStringParam( Context mContext, String key, String defaultObject) {
        SharedPreferences sp = mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.getString(key, defaultObject);
    }

    /**
     * A null default is unboxed when passed to getBoolean and throws; the same holds for
     * getFloatParam.
     */
    public static Boolean getBooleanParam(String key, Boolean defaultObject) {
        SharedPreferences sp = BaseApplication.app.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(key, defaultObject);
    }

    public static Float getFloatParam(String key, Float defaultObject) {
        SharedPreferences sp = BaseApplication.app.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.getFloat(key, defaultObject);
    }

}
