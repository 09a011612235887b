// Stand-in for XUpdate's entry point: global settings (get()...init(Application)) and one update
// run per newBuild(context)...update().
package com.xuexiang.xupdate;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.xuexiang.xupdate.entity.UpdateError;
import com.xuexiang.xupdate.listener.OnUpdateFailureListener;
import com.xuexiang.xupdate.logs.ILogger;
import com.xuexiang.xupdate.proxy.IUpdateHttpService;

public class XUpdate {
    private static final XUpdate sInstance = new XUpdate();

    Application mContext;
    boolean mIsWifiOnly = true;
    boolean mIsGet = true;
    boolean mIsAutoMode;
    boolean mIsSupportSilentInstall;
    IUpdateHttpService mIUpdateHttpService;
    private OnUpdateFailureListener mOnUpdateFailureListener;
    private ILogger mILogger;

    public static XUpdate get() {
        return sInstance;
    }

    public static UpdateManager.Builder newBuild(Context context) {
        return new UpdateManager.Builder(context);
    }

    public XUpdate isWifiOnly(boolean isWifiOnly) {
        mIsWifiOnly = isWifiOnly;
        return this;
    }

    public XUpdate isGet(boolean isGet) {
        mIsGet = isGet;
        return this;
    }

    public XUpdate isAutoMode(boolean isAutoMode) {
        mIsAutoMode = isAutoMode;
        return this;
    }

    /**
     * Only stored in this stub, where nothing installs silently, unlike XUpdate, which first tries
     * a silent install when this is on.
     */
    public XUpdate supportSilentInstall(boolean supportSilentInstall) {
        mIsSupportSilentInstall = supportSilentInstall;
        return this;
    }

    public XUpdate setOnUpdateFailureListener(OnUpdateFailureListener listener) {
        mOnUpdateFailureListener = listener;
        return this;
    }

    public XUpdate setIUpdateHttpService(IUpdateHttpService service) {
        mIUpdateHttpService = service;
        return this;
    }

    public XUpdate setILogger(ILogger logger) {
        mILogger = logger;
        return this;
    }

    public void init(Application application) {
        mContext = application;
    }

    static void log(int priority, String message, Throwable t) {
        ILogger logger = sInstance.mILogger;
        if (logger != null) {
            logger.log(priority, "XUpdate", message, t);
        } else {
            Log.println(priority, "XUpdate", t == null ? message : message + "\n" + Log.getStackTraceString(t));
        }
    }

    static void onUpdateError(UpdateError error) {
        log(Log.ERROR, error.toString(), null);
        if (sInstance.mOnUpdateFailureListener != null) {
            sInstance.mOnUpdateFailureListener.onFailure(error);
        }
    }
}
