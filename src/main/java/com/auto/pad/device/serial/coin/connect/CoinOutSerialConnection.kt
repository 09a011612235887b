/*
 * Opens, exposes and closes the coin-out device's serial port at 38400 baud on top of
 * SuperConnection. The no-argument openConnection takes the port path from
 * DepositSituationManager, the overload takes an explicit address, and both call
 * onConnectionOpened only when the port's file descriptor is non-null. The stream getters return
 * null until a port with a descriptor exists, and closeConnection closes only such a port.
 */
package com.auto.pad.device.serial.coin.connect

import android_serialport_api.SerialPort

import com.auto.pad.device.serial.connection.serial.SuperConnection
import com.auto.pad.device.serial.type.SerialEnum
import com.auto.pad.manager.DepositSituationManager
import com.auto.pad.utils.L

import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

/**
 * 退币器
 */
class CoinOutSerialConnection : SuperConnection(SerialEnum.idCOIN.identity) {
    /**
     * Replaced by each successful constructor call and kept even when its descriptor is null,
     * which is why every use checks fd as well.
     */
    private var serialPort: SerialPort? = null
    override fun getTAG(): String = "CoinOutSerial"

    override fun getInputStream(): InputStream? {
            if (serialPort != null && serialPort!!.fd != null) {
                return serialPort!!.inputStream
            }
            return null
        }

    override fun getOutStream(): OutputStream? {
            if (serialPort != null && serialPort!!.fd != null) {
                return serialPort!!.outputStream
            }
            return null
        }

    protected override fun openConnection() {
        try {
            // A null path is logged and leaves the port unopened; any exception, including one
            // from the SerialPort constructor, is logged and written out instead of being thrown.
            val file: File? = DepositSituationManager.getInstance().getCashDeviceAddress()
            if (file != null) {
                serialPort = SerialPort(file, 38400, 0)
                if (serialPort!!.fd == null) {
                    L.dw(getTAG() + "Serial->", file.absolutePath + "串口不可用")
                } else {
                    L.dw(getTAG() + "Serial->", file.absolutePath + "串口打开成功")
                    onConnectionOpened()
                }
            } else {
                L.dw(getTAG() + "Serial->", "串口地址为空")
            }
        } catch (e: Exception) {
            L.dw("${getTAG()} openConnection error-> ${e.message}")
            L.writeException(e)
            e.printStackTrace()
        }
    }

    @Throws(Exception::class)
    protected override fun openConnection(address: String) {
        try {
            serialPort = SerialPort(File(address), 38400, 0)
            if (serialPort!!.fd == null) {
                L.d(getTAG() + "Serial->", "$address" + "串口不可用")
            } else onConnectionOpened()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    @Throws(IOException::class)
    protected override fun closeConnection() {
        // Does nothing when no port or no descriptor exists, so calling it after a failed open has
        // no effect.
        if (serialPort != null && serialPort!!.fd != null) {
            serialPort!!.close()
        }
    }
}
