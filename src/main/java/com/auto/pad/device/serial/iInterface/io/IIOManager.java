/*
 * Contract for starting and closing IO and for sending a request, which may fail with IOException.
 */
package com.auto.pad.device.serial.iInterface.io;

import com.auto.pad.device.serial.entity.IMessageReqImpl;

import java.io.IOException;

public interface IIOManager {

    void closeIO();

    void startIO();

    void sendMsg(IMessageReqImpl iMessageReq)throws IOException;
}
