package com.auto.pad.net.ws;

import okhttp3.WebSocket;

import okio.ByteString;

/**
 * <p>
 *  WebSocket Server
 * </p>
 *
 */

public interface IWsManager {

    /**
     * May return a socket even when isWsConnected() is false, so callers check both.
     */
    WebSocket getWebSocket(); // 获取WebSocket

    /**
     * Status codes are plain ints chosen by the implementation.
     */
    void setCurrentStatus(int currentStatus); // 设置连接状态

    int getCurrentStatus(); // 获取连接状态

    void startConnect(); // 基础连接

    void stopConnect(); // 停止连接

    boolean isWsConnected(); // 判断是否在连接中

    boolean sendMessage(String msg);// 发送String

    boolean sendMessage(ByteString byteString); // 发送ByteString

}
