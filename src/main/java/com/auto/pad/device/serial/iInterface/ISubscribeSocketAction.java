/*
 * Contract for adding and removing an ISerialActionListener that receives connection and data
 * callbacks.
 */
package com.auto.pad.device.serial.iInterface;

import com.auto.pad.device.serial.iInterface.serial.ISerialActionListener;

public interface ISubscribeSocketAction {
    void subscribeSocketAction(ISerialActionListener listener);

    void unSubscribeSocketAction(ISerialActionListener listener);
}
