/*
 * Wraps one lazily created coin-out serial connection behind chained calls that return the client.
 * createConnection must run first, because every other method goes through getDefConnection, which
 * throws NotNullException while no connection exists. A typical order is createConnection,
 * subscribeSocketAction, connect, then upMessage, and disconnect to close the port.
 */
package com.auto.pad.device.serial.coin.client

import com.auto.pad.device.serial.coin.connect.CoinOutSerialConnection
import com.auto.pad.device.serial.entity.coin.req.CoinOutMessageReq
import com.auto.pad.device.serial.exception.NotNullException
import com.auto.pad.device.serial.iInterface.serial.IConnection
import com.auto.pad.device.serial.iInterface.serial.ISerialActionListener
import com.auto.pad.utils.L

class CoinOutSerialClient {

    private var defConnection: IConnection? = null

    fun createConnection(): CoinOutSerialClient {
        // Repeated calls keep the existing connection rather than replacing it, so listeners
        // already subscribed stay attached.
        if (defConnection == null) {
            defConnection = CoinOutSerialConnection()
        }
        return this
    }

    fun subscribeSocketAction(iSerialActionListener: ISerialActionListener<*>): CoinOutSerialClient {
        getDefConnection().subscribeSocketAction(iSerialActionListener)
        return this
    }

    fun getDefConnection(): IConnection {
        return if (defConnection != null) {
            defConnection!!
        } else
            throw NotNullException("CoinOutSerialManager-你还没有创建：Serial的连接，createConnection()方法创建一个默认的连接")
    }

    fun connect(): CoinOutSerialClient {
        getDefConnection().openSerial()
        return this
    }

    fun disconnect(): CoinOutSerialClient {
        getDefConnection().closeSerial()
        return this
    }

    /**
     * Logs the request and hands it to the connection; it returns the IConnection, not this
     * client, so any chained call after it runs on the connection.
     */
    fun upMessage(cmdSend: CoinOutMessageReq): IConnection {
        L.d("CoinOutSerialManager-写入新的指令数据 SocketClient - IConnection upBytes->$cmdSend")
        return getDefConnection().upBytes(cmdSend)
    }

}
