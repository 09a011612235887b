/*
 * Contract for a serializable request that supplies the raw bytes to send.
 */
package com.auto.pad.device.serial.entity;

import java.io.Serializable;

public interface IMessageReqImpl extends Serializable {
    byte[] getCommandData();
}
