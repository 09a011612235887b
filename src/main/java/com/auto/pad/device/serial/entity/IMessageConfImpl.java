/*
 * Contract for turning a raw received byte array into a typed result T.
 */
package com.auto.pad.device.serial.entity;

import java.io.Serializable;

public interface IMessageConfImpl<T> extends Serializable {
    T analysisData(byte[] data);
}
