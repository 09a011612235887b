/*
 * Defines four integer connection states numbered 0 to 3; SuperConnection keeps the current one in
 * its atomic connectionStatus field.
 */
package com.auto.pad.device.serial.action;

public interface SocketStatus {

    /**
     * 断开
     */
    public static final int SOCKET_DISCONNECTED = 0;
    /**
     * 连接中
     */
    public static final int SOCKET_CONNECTING = 1;
    /**
     * 连接成功
     */
    public static final int SOCKET_CONNECTED = 2;
    /**
     * 断开连接中
     */
    public static final int SOCKET_DISCONNECTING = 3;
}
