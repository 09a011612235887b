/*
 * Builds CoinOutMessageReq frames for the coin-out device: a login, a coin-out order carrying a
 * persisted serial number, and the reply to an order. Each method sets the command byte, sets a
 * sub-command in cmdChainSub1 where needed, and fills data from a fixed-size ByteBuffer.
 */
package com.auto.pad.device.serial.coin.cmd

import com.auto.pad.device.serial.entity.coin.req.CoinOutMessageReq
import com.auto.pad.utils.DataHelper
import com.auto.pad.utils.L
import com.auto.pad.utils.XCSetting

import java.nio.ByteBuffer

object CoinOutCmdBuilder {
    /**
     * 登录退币器
     */
    fun buildLogin(): CoinOutMessageReq {
        val req = CoinOutMessageReq()
        req.cmd = CMDCoinOutEnum.cmdLogin.cmd
        // Nine bytes in total: eight zero bytes followed by a single 0x35 byte.
        val buffer: ByteBuffer = ByteBuffer.allocate(9)
        buffer.put(byteArrayOf(0x00, 0x00, 0x00, 0x00))
        buffer.put(byteArrayOf(0x00, 0x00, 0x00, 0x00))
        buffer.put(0x35.toByte())
        req.data = buffer.array()
        return req
    }

    /**
     * 退币指令
     *
     * @param count
     */
    fun buildCoinOut(count: Int): CoinOutMessageReq {
        val req = CoinOutMessageReq()
        req.cmd = CMDCoinOutEnum.cmdCoinOut.cmd
        req.cmdChainSub1 = 2
        // Layout is the serial-number bytes, then the fixed bytes 0, 0, 0x01, 0, then the encoded
        // count.
        val buffer: ByteBuffer = ByteBuffer.allocate(10)
        // 流水号递增，超过最大值后重置为1
        var onlyCode = XCSetting.getOnlyCodeCoinOut()
        // The counter is read, incremented and saved before the frame is built, so each call uses
        // up a number even if the frame is never sent; reaching 1099511627775 wraps it to 1.
        onlyCode = onlyCode + 1
        if (onlyCode >= 1099511627775L) {
            L.dw("CoinOut, onlyCode超限，重置为1, onlyCode=$onlyCode , 最大值1099511627775")
            onlyCode = 1L
        }
        XCSetting.saveOnlyCodeCoinOut(onlyCode)
        val bytes: ByteArray = DataHelper.longTo4ByteLittle(onlyCode)
        L.d("CoinOut, onlyCode-> ${DataHelper.hexToStringFill(bytes)}")
        buffer.put(bytes)
        buffer.put(0.toByte())
        buffer.put(0.toByte())
        buffer.put(0x01.toByte())
        buffer.put(0.toByte())
        buffer.put(DataHelper.longTo4ByteLittle2(count))
        req.data = buffer.array()
        return req
    }

    /**
     * @param onlyCode 退币流水号
     */
    fun buildCallback(onlyCode: ByteArray): CoinOutMessageReq {
        val req = CoinOutMessageReq()
        req.cmd = CMDCoinOutEnum.cmdCoinOut.cmd
        req.cmdChainSub1 = 3
        // The frame is the given serial number followed by one 1 byte, so its length follows the
        // input, for example 4 bytes in gives 5 bytes of data.
        val buffer: ByteBuffer = ByteBuffer.allocate(onlyCode.size + 1)
        buffer.put(onlyCode)
        buffer.put(1.toByte())
        req.data = buffer.array()
        return req
    }
}
