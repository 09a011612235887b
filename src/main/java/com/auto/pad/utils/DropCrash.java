/*
 * Keeps the app running when code throws, by passing every uncaught throwable to one registered
 * handler. init stores the handler in a lazily created singleton. It then posts a task that
 * re-enters Looper.loop() forever on the main thread, and installs a default handler for all other
 * threads. Both paths read the same mCrashHandler field, so a handler replaced by a later init
 * call takes effect on both.
 */
package com.auto.pad.utils;

import android.os.Handler;
import android.os.Looper;

public class DropCrash {

    private static DropCrash mInstance;

    private CrashHandler mCrashHandler;

    private DropCrash() {
    }

    private static DropCrash getInstance() {
        if (mInstance == null) {
            synchronized (DropCrash.class) {
                if (mInstance == null) {
                    mInstance = new DropCrash();
                }
            }
        }
        return mInstance;
    }

    public static void init(CrashHandler crashHandler) {
        getInstance().setCrashHandler(crashHandler);
    }

    private void setCrashHandler(CrashHandler crashHandler) {
        this.mCrashHandler = crashHandler;
        // Looper.loop() is re-entered inside a posted message, so an exception from main-thread
        // message handling unwinds only to this catch. The catch reports it, and the while loop
        // restarts the looper, so the main thread keeps serving messages instead of terminating.
        new Handler(Looper.getMainLooper()).post(() -> {
            while (true) {
                try {
                    Looper.loop();
                } catch (Throwable e) {
                    if (mCrashHandler != null) {
                        mCrashHandler.uncaughtException(Looper.getMainLooper().getThread(), e);
                    }
                }
            }
        });
        // This replaces any default handler installed earlier; when mCrashHandler is null,
        // throwables from other threads are not reported anywhere.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            if (mCrashHandler != null) {
                mCrashHandler.uncaughtException(thread, throwable);
            }
        });
    }

    public interface CrashHandler {
        void uncaughtException(Thread thread, Throwable throwable);
    }
}
