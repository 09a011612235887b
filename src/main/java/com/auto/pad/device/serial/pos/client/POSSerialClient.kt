/*
 * Wraps a single POS serial connection behind a chainable API. createConnection() must be called
 * first; until then defConnection throws NotNullException, so subscribing, connecting,
 * disconnecting and sending all fail. Most calls return the client so they can be chained, while
 * upMessage returns the underlying connection instead.
 */
package com.auto.pad.device.serial.pos.client

import com.auto.pad.device.serial.entity.pos.req.PosMessageReq
import com.auto.pad.device.serial.exception.NotNullException
import com.auto.pad.device.serial.iInterface.serial.IConnection
import com.auto.pad.device.serial.iInterface.serial.ISerialActionListener
import com.auto.pad.device.serial.pos.connect.POSSerialConnection
import com.auto.pad.utils.L

class POSSerialClient {

    private var connection: IConnection? = null

    val defConnection: IConnection
        get() = connection
                ?: throw NotNullException("POSSerialManager-你还没有创建：Serial的连接，createConnection()方法创建一个默认的连接")

    /**
     * A repeated call keeps the existing connection rather than replacing it, so listeners already
     * subscribed stay attached.
     */
    fun createConnection(): POSSerialClient {
        if (connection == null) {
            connection = POSSerialConnection()
        }
        return this
    }

    fun subscribeSocketAction(iSerialActionListener: ISerialActionListener<*>): POSSerialClient {
        defConnection.subscribeSocketAction(iSerialActionListener)
        return this
    }

    fun connect(): POSSerialClient {
        defConnection.openSerial()
        return this
    }

    fun disconnect(): POSSerialClient {
        defConnection.closeSerial()
        return this
    }

    fun upMessage(cmdSend: PosMessageReq): IConnection {
        L.d("POSSerialManager-写入新的指令数据 SocketClient - IConnection upBytes->$cmdSend")
        return defConnection.upBytes(cmdSend)
    }

}
