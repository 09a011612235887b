/*
 * Callback contract for a connection that succeeds, fails or is absent, or is lost, and for
 * received data typed as T.
 */
package com.auto.pad.device.serial.iInterface.serial;

public interface ISerialActionListener<T> {
    /**
     * 串口连接成功时
     */
    void onSocketConnSuccess();

    /**
     * 串口未连接或连接失败时
     */
    void onSocketConnFail();

    /**
     * 串口连接断开时
     */
    void onSocketDisconnect();

    /**
     * 串口通讯接收到数据
     */
    void onSocketResponse(T returnData);

}
