package com.auto.pad.device.serial.entity.coin.req

import com.auto.pad.device.serial.entity.IMessageReqImpl
import serial.DataUtils
import java.nio.ByteBuffer

/**
 * 盒子出币的控制板的请求消息构造
 */
class CoinOutMessageReq : IMessageReqImpl {

    private val head: Byte = 0xAA.toByte()//消息头
    /**
     * This counts index, cmd and check. collateCheckXOR starts it again from 3 and adds the
     * extension bytes and data, so each call gives the same frame.
     */
    private var length: Byte = 3//长度-内容长度
    private val index: Byte = 0x01//索引
    var cmd: Byte = 0xBF.toByte()//指令
    var cmdChainSub1: Byte? = null// 指令扩展1
    var cmdChainSub2: Byte? = null// 指令扩展2
    var data : ByteArray? = null// 数据
    private var check: Byte = 0x00//校验值XOR
    private val end: Byte = 0xDD.toByte()//消息尾

    override fun getCommandData(): ByteArray {
        collateCheckXOR()
        // The total frame is length plus head, length byte and tail. With no extensions or data
        // that is 3 + 3 = 6 bytes.
        val buffer = ByteBuffer.allocate(length + 3)
        buffer.put(head)
        buffer.put(length)
        buffer.put(index)
        buffer.put(cmd)
        cmdChainSub1?.let { buffer.put(it) }
        cmdChainSub2?.let { buffer.put(it) }
        data?.let { if (it.isNotEmpty()) buffer.put(it) }
        buffer.put(check)
        buffer.put(end)
        return buffer.array()
    }

    /**
     * 计算校验值，并更新长度
     */
    private fun collateCheckXOR() {
        length = 3
        if (cmdChainSub1 != null)
            length++
        if (cmdChainSub2 != null)
            length++
        val size = data?.size ?: 0
        length = (length + size).toByte()

        /**
         * 从长度字节开始计算校验值
         */
        val buffer = ByteBuffer.allocate(length + size)
        // The buffer can be larger than what is put. Trailing zero bytes leave the XOR unchanged,
        // so the checksum covers the length byte through the data.
        buffer.put(length)
        buffer.put(index)
        buffer.put(cmd)
        cmdChainSub1?.let { buffer.put(it) }
        cmdChainSub2?.let { buffer.put(it) }
        data?.let { if (it.isNotEmpty()) buffer.put(it) }

        val byteArray = buffer.array()
        check = DataUtils.checkXOR(byteArray)
    }
}
