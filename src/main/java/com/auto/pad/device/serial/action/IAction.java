/*
 * Defines one action-name string constant for reading returned data.
 */
package com.auto.pad.device.serial.action;

public class IAction {

    /**
     * 读取返回的数据
     */
    public static final String ACTION_READ_COMPLETE = "action_read_complete";

}
