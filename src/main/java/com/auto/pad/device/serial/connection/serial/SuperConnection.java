/*
 * Provides the open, close and send lifecycle of a serial connection, leaving the actual port
 * opening and closing to subclasses. openSerial runs openConnection on a pooled thread.
 * onConnectionOpened marks the link connected, starts the reader and writer through an IOManager,
 * and announces success. closeSerial closes IO, the executor and the port. The status lives in an
 * AtomicInteger, and each change is broadcast through a SerialActionDispatcher to subscribed
 * listeners.
 */
package com.auto.pad.device.serial.connection.serial;

import com.auto.pad.device.serial.action.SerialAction;
import com.auto.pad.device.serial.action.SocketStatus;
import com.auto.pad.device.serial.connection.io.IOManager;
import com.auto.pad.device.serial.dispatcher.SerialActionDispatcher;
import com.auto.pad.device.serial.entity.IMessageReqImpl;
import com.auto.pad.device.serial.iInterface.serial.IActionDispatch;
import com.auto.pad.device.serial.iInterface.serial.IConnection;
import com.auto.pad.device.serial.iInterface.serial.ISerialActionListener;
import com.auto.pad.utils.L;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class SuperConnection implements IConnection {

    private IOManager ioManager;
    private IActionDispatch mIActionDispatch;
    private ExecutorService connExecutor;
    private String identity;

    /**
     * Read by closeSerial to skip redundant closes and by sendBytes to refuse sends unless
     * connected.
     */
    protected final AtomicInteger connectionStatus = new AtomicInteger(SocketStatus.SOCKET_DISCONNECTED);

    public SuperConnection(String identity) {
        this.identity = identity;
        mIActionDispatch = new SerialActionDispatcher();
    }

    @Override
    public void openSerial() {
        L.dw(getTAG() + "Serial-> Serial开始连接");
        // A shut-down executor accepts no tasks, so a new pool is made after any closeSerial.
        if (connExecutor == null || connExecutor.isShutdown()) {
            connExecutor = Executors.newCachedThreadPool();
        }
        connExecutor.execute(connTask);
    }

    @Override
    public void closeSerial() {
        L.dw(getTAG() + "Serial->准备去断开 disconnect - connectionStatus.get()- >" + connectionStatus.get());
        // Returns early when already disconnected, including before any successful open, so
        // nothing is closed or dispatched.
        if (connectionStatus.get() == SocketStatus.SOCKET_DISCONNECTED) {
            return;
        }
        // Set before IO is torn down, so sendBytes calls made during the close see a non-connected
        // state and skip writing.
        connectionStatus.set(SocketStatus.SOCKET_DISCONNECTING);

        // The IOManager is kept rather than cleared, so the next onConnectionOpened reuses it and
        // its reader and writer.
        if (ioManager != null) ioManager.closeIO();

        // 销毁连接线程
        if (connExecutor != null && !connExecutor.isShutdown()) {
            connExecutor.shutdown();
            connExecutor = null;
        }

        try {
            closeConnection();
        } catch (IOException e) {
            e.printStackTrace();
        }

        L.dw(getTAG() + "Serial->---> 关闭Serial连接");
        connectionStatus.set(SocketStatus.SOCKET_DISCONNECTED);
        mIActionDispatch.dispatchAction(SerialAction.ACTION_DISCONNECTION);
    }

    protected void onConnectionOpened() {
        L.dw(getTAG() + "Serial-> Serial 打开成功");
        connectionStatus.set(SocketStatus.SOCKET_CONNECTED);
        openSocketManager();
        mIActionDispatch.dispatchAction(SerialAction.ACTION_CONN_SUCCESS);
    }

    private void openSocketManager(){
        // Created once per connection object and reused across reconnects; startIO fetches the
        // subclass's current streams again.
        if (ioManager == null) ioManager = new IOManager(this,mIActionDispatch,identity);
        ioManager.startIO();
    }

    @Override
    public IConnection upBytes(IMessageReqImpl message) {
        return sendBytes(message);
    }

    private IConnection sendBytes(IMessageReqImpl message) {
        // Sends only while connected; otherwise the message is just logged and dropped. Returns
        // this either way.
        if (ioManager != null && connectionStatus.get() == SocketStatus.SOCKET_CONNECTED) {
            try {
                ioManager.sendMsg(message);
            } catch (IOException e) {
                L.dw(getTAG() + "发送数据异常 ->" + e.getMessage());
                L.writeException(e.getStackTrace());
                // A write failure tears down the whole connection.
                closeSerial();
                mIActionDispatch.dispatchAction(SerialAction.ACTION_DISCONNECTION);
                e.printStackTrace();
            }
        } else {
            L.dw(getTAG() + "发送数据-> 连接异常 -> " + connectionStatus.get());
        }
        return this;
    }

    @Override
    public void subscribeSocketAction(ISerialActionListener listener) {
        mIActionDispatch.subscribe(listener);
    }

    @Override
    public void unSubscribeSocketAction(ISerialActionListener listener) {
        mIActionDispatch.unsubscribe(listener);
    }

    protected abstract void closeConnection() throws IOException;

    protected abstract void openConnection() throws Exception;

    protected abstract void openConnection(String address) throws Exception;

    /**
     * Any exception from openConnection resets the status to disconnected and dispatches
     * ACTION_CONN_FAIL. This task itself never signals success.
     */
    private Runnable connTask = new Runnable() {
        @Override
        public void run() {
            try {
                openConnection();
            } catch (Exception e) {
                L.dw(getTAG() + "Serial-> Serial连接失败 -> " + e.getMessage());
                connectionStatus.set(SocketStatus.SOCKET_DISCONNECTED);
                mIActionDispatch.dispatchAction(SerialAction.ACTION_CONN_FAIL);
                e.printStackTrace();
            }
        }
    };
}
