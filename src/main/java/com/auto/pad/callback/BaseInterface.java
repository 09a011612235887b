/*
 * Holds callback interfaces for dispensing results, command progress, order sync, clicks and
 * countdown ticks.
 */
package com.auto.pad.callback;

import serial.CommandInfo;

public class BaseInterface {

    public interface OnProductionCallBack {
        /**
         * Gives a numeric code, the class that raised it, a success flag and a message.
         */
        void onCallBack(int code,Class<?> tag, boolean result, String message);
    }

    public interface OnProductionProgressCallBack<T> {
        void onCmdResultCallBack(T result);
    }

    public interface OnProductionProcess {
        CommandInfo getProductionCMD();

        void onProcess(String productName, String makeDesc);
    }

    public interface OnSynchroCallBack {
        void onSetOrderInfo(String jsonObject);
    }

    public interface OnClickCallBack {
        void onClick(int index);
    }

    public interface OnClickTimer {
        void onTick(long millisUntilFinished);

        void onFinish();
    }
}
