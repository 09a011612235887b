/*
 * Takes connection and data events as action strings and keeps one subscribed listener. It
 * re-posts the matching listener callback through a MainThreadExecutor, so the listener is not
 * called on the dispatching thread itself. The one-argument dispatchAction passes a null payload.
 */
package com.auto.pad.device.serial.dispatcher;

import com.auto.pad.device.serial.action.IAction;
import com.auto.pad.device.serial.action.SerialAction;
import com.auto.pad.device.serial.iInterface.serial.IActionDispatch;
import com.auto.pad.device.serial.iInterface.serial.ISerialActionListener;

import java.io.Serializable;

/**
 * 该类的作用是回调接口实现类的对象由任务线程切换至主线程
 */
public class SerialActionDispatcher implements IActionDispatch {
    /**
     * Only one listener is held, so subscribing again replaces the earlier one.
     */
    private ISerialActionListener mISerialActionListener;
    private MainThreadExecutor mainThreadExecutor = new MainThreadExecutor();

    @Override
    public void subscribe(ISerialActionListener listener) {
        mISerialActionListener = listener;
    }


    @Override
    public void unsubscribe(ISerialActionListener listener) {
        // Clears the listener whatever argument is passed, even one that was never subscribed.
        mISerialActionListener = null;
    }

    @Override
    public void dispatchAction(String action) {
        dispatchAction(action, null);
    }

    @Override
    public void dispatchAction(String action, Serializable serializable) {
        // With no listener the event is dropped, not queued for a later subscriber.
        if (mISerialActionListener != null) {
            dispatchActionToListener(action, serializable, mISerialActionListener);
        }
    }

    @SuppressWarnings("all")
    private void dispatchActionToListener(String action, Serializable serializable, ISerialActionListener iSerialActionListener) {
        // An action string that matches no case is ignored silently, and a null action throws
        // NullPointerException from the string switch.
        switch (action) {
            case SerialAction.ACTION_CONN_SUCCESS:
                mainThreadExecutor.execute(() -> iSerialActionListener.onSocketConnSuccess());
                break;
            case SerialAction.ACTION_CONN_FAIL:
                mainThreadExecutor.execute(() -> iSerialActionListener.onSocketConnFail());
                break;
            case SerialAction.ACTION_DISCONNECTION:
                mainThreadExecutor.execute(() -> iSerialActionListener.onSocketDisconnect());
                break;
            case IAction.ACTION_READ_COMPLETE:
                // The payload is captured now but is read by the listener later, when the executor
                // runs the task.
                mainThreadExecutor.execute(() -> iSerialActionListener.onSocketResponse(serializable));
                break;
        }
    }
}
