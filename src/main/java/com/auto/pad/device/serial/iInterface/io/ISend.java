/*
 * Contract for sending a request's bytes, returning an IConnection to the caller.
 */
package com.auto.pad.device.serial.iInterface.io;

import com.auto.pad.device.serial.entity.IMessageReqImpl;
import com.auto.pad.device.serial.iInterface.serial.IConnection;

public interface ISend {
    IConnection upBytes(IMessageReqImpl iMessageReq);
}
