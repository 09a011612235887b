package com.auto.pad.net.ws;

import okhttp3.Response;

import okio.ByteString;

/**
 * <p>
 *  WebSocket Listener
 * </p>
 *
 */

public abstract class WsStatusListener { // WebSocket状态监听类

    // 连接成功
    public void onOpen(Response response) {
    }

    // 当收到String消息时回调
    public void onMessage(String text){
    }

    // 当收到ByteString消息时回调
    public void onMessage(ByteString bytes) {
    }

    /**
     * 重连通知
     */
    public void onReconnect() {
    }

    /**
     * 正在关闭连接
     *
     * @param code
     * @param reason
     */
    public void onClosing(int code, String reason) {
    }

    /**
     * 连接关闭
     *
     * @param code
     * @param reason
     */
    public void onClosed(int code, String reason) {
    }

    /**
     * 连接失败
     *
     * @param t
     * @param response
     */
    public void onFailure(Throwable t, Response response) {
    }

}
