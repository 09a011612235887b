/*
 * Defines the action-name strings for connection success, connection failure and disconnection,
 * which SuperConnection sends through its action dispatcher.
 */
package com.auto.pad.device.serial.action;

public interface  SerialAction {


    /**
     * 连接成功
     */
    public static final String ACTION_CONN_SUCCESS = "action_conn_success";

    /**
     * 连接失败
     */
    public static final String ACTION_CONN_FAIL = "action_conn_fail";

    /**
     * 断开连接
     */
    public static final String ACTION_DISCONNECTION = "action_disconnection";
}
