/*
 * Serial connection to the POS device on top of SuperConnection, tagged with SerialEnum.idPOS. It
 * opens an android_serialport_api SerialPort at 38400 baud, either at the address held by
 * DepositSituationManager or at a given path. It reports success through onConnectionOpened only
 * when the port has a file descriptor. The stream getters and closeConnection check that same port
 * and descriptor, so before a successful open they return null or do nothing.
 */
package com.auto.pad.device.serial.pos.connect

import android_serialport_api.SerialPort

import com.auto.pad.device.serial.connection.serial.SuperConnection
import com.auto.pad.device.serial.type.SerialEnum
import com.auto.pad.manager.DepositSituationManager
import com.auto.pad.utils.L

import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

class POSSerialConnection : SuperConnection(SerialEnum.idPOS.identity) {

    /**
     * Returns null unless a port exists and has a file descriptor.
     */
    override fun getInputStream(): InputStream? {
        if (serialPort != null) {
            if (serialPort!!.fd != null) {
                return serialPort!!.inputStream
            }
        }
        return null
    }

    override fun getOutStream(): OutputStream? {
        if (serialPort != null) {
            if (serialPort!!.fd != null) {
                return serialPort!!.outputStream
            }
        }
        return null
    }


    private var serialPort: SerialPort? = null

    private val TAG = "POSSerial"

    override fun getTAG(): String {
        return TAG
    }

    /**
     * Any exception, including one from the manager lookup, is logged and swallowed. A failed open
     * therefore never throws and never triggers onConnectionOpened.
     */
    override fun openConnection() {
        try {
            val posDeviceAddress = DepositSituationManager.getInstance().posDeviceAddress
            if (posDeviceAddress != null) {
                serialPort = SerialPort(posDeviceAddress, 38400, 0)
                // A port without a descriptor is only logged, and the open callback is skipped.
                if (serialPort!!.fd == null) {
                    L.dw(TAG + "Serial->", "${posDeviceAddress.absolutePath}")
                } else {
                    L.dw(TAG + "Serial->", "${posDeviceAddress.absolutePath}串口打开成功")
                    onConnectionOpened()
                }
            } else {
                L.dw(TAG + "Serial->", "串口地址为空")
            }

        } catch (e: Exception) {
            L.dw("$TAG openConnection error-> ${e.message}")
            L.writeException(e)
            e.printStackTrace()
        }

    }

    /**
     * Only IOException is caught here, so other exceptions from SerialPort reach the caller. A
     * missing descriptor returns early without the callback.
     */
    override fun openConnection(address: String) {
        try {
            serialPort = SerialPort(File(address), 38400, 0)
            if (serialPort!!.fd == null) {
                L.d("${TAG}Serial->", address + "")
                return
            }
            onConnectionOpened()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Closes only a port that exists and has a descriptor; otherwise nothing happens.
     */
    override fun closeConnection() {
        if (serialPort != null) {
            if (serialPort!!.fd != null) {
                serialPort!!.close()
            }
        }
    }
}
