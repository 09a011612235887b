/*
 * Contract for keeping listener subscriptions and forwarding named actions to them, with or
 * without a serializable payload.
 */
package com.auto.pad.device.serial.iInterface.serial;

import java.io.Serializable;

public interface IActionDispatch {

    void subscribe(ISerialActionListener listener);

    void unsubscribe(ISerialActionListener listener);

    void dispatchAction(String action);

    void dispatchAction(String action, Serializable serializable);
}
