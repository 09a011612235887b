/*
 * Contract for a serial connection that opens and closes the port and exposes its input and output
 * streams and a tag. Listener subscription and byte sending come from its parent interfaces.
 */
package com.auto.pad.device.serial.iInterface.serial;

import com.auto.pad.device.serial.iInterface.ISubscribeSocketAction;
import com.auto.pad.device.serial.iInterface.io.ISend;

import java.io.InputStream;
import java.io.OutputStream;

public interface IConnection extends ISubscribeSocketAction, ISend {
    InputStream getInputStream();

    OutputStream getOutStream();

    void closeSerial();

    void openSerial();

    String getTAG();
}
