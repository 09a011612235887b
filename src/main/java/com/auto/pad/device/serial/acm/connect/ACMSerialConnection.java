/*
 * Serial connection for the ACM device, built on SuperConnection under the ACM identity. Opening
 * finds the device file (from DepositSituationManager or from a given path) and opens it at 115200
 * baud; only when the port has a file descriptor is onConnectionOpened called. Stream getters
 * return null until the port is open, and closing releases the port only if it was opened.
 */
package com.auto.pad.device.serial.acm.connect;

import android_serialport_api.SerialPort;

import com.auto.pad.device.serial.connection.serial.SuperConnection;
import com.auto.pad.device.serial.type.SerialEnum;
import com.auto.pad.manager.DepositSituationManager;
import com.auto.pad.utils.L;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ACMSerialConnection extends SuperConnection {

    private String TAG = "ACM";
    private SerialPort serialPort = null;

    public ACMSerialConnection() {
        // Registers this connection under the ACM identity from SerialEnum, which the base class
        // uses to tell this port apart from others.
        super(SerialEnum.idACM.getIdentity());
    }

    @Override
    public InputStream getInputStream() {
        // Null serial port or null descriptor means the port never opened, so callers get null
        // instead of a stream.
        if (serialPort == null || serialPort.getFd() == null) {
            return null;
        }
        return serialPort.getInputStream();
    }

    @Override
    public OutputStream getOutStream() {
        if (serialPort == null || serialPort.getFd() == null) {
            return null;
        }
        return serialPort.getOutputStream();
    }

    @Override
    public String getTAG() {
        return TAG;
    }

    @Override
    protected void openConnection() {
        try {
            // A null device means no ACM address is known yet; the branch below only logs it and
            // does not open anything.
            File device = DepositSituationManager.getInstance().getACMDeviceAddress();
            if (device != null) {
                // Opens at 115200 baud with flags 0; the same settings are used by the
                // address-based overload below.
                serialPort = new SerialPort(device, 115200, 0);
                // A port object without a descriptor failed to open, so this returns before
                // onConnectionOpened and the base class is never told the port is up.
                if (serialPort.getFd() == null) {
                    L.dw(getTAG() + "Serial->", device.getAbsoluteFile() + "串口不可用");
                    return;
                }
                L.dw(getTAG() + "Serial->", device.getAbsoluteFile() + "串口打开成功");
                onConnectionOpened();
            } else {
                L.dw(getTAG() + "Serial->", "串口地址为空");
            }
        } catch (Exception e) {
            // Any exception from lookup or opening is only printed, so the caller sees a normal
            // return with the connection still unopened.
            e.printStackTrace();
        }
    }

    @Override
    protected void openConnection(String address) throws Exception {
        try {
            serialPort = new SerialPort(new File(address), 115200, 0);
            if (serialPort.getFd() == null) {
                L.d(getTAG() + "Serial->", address+"串口不可用");
                return;
            }
            onConnectionOpened();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void closeConnection() throws IOException {
        // Skips closing when the port was never created or never got a descriptor, so calling
        // close without a successful open does nothing.
        if (serialPort != null && serialPort.getFd() != null) {
            serialPort.close();
        }
    }

}
