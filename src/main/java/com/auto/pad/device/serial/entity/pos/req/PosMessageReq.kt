package com.auto.pad.device.serial.entity.pos.req

import com.auto.pad.device.serial.entity.IMessageReqImpl
import java.nio.ByteBuffer
import serial.DataUtils

/**
 * 向POS发送消息
 */
class PosMessageReq : IMessageReqImpl {
    /**
     * 消息头
     */
    private val head : Byte = 0xAA.toByte()

    /**
     * 消息长度
     */
    private var length : Byte = 0x04.toByte()

    /**
     * 消息INDEX
     */
    private val index : Byte = 0x01.toByte()

    /**
     * 主指令
     */
    private val cmd : Byte = 0xBF.toByte()

    /**
     * 二级指令
     */
    var cmdChainSub1: Byte? = null

    /**
     * 链接板指令
     */
    var cmdChainSub2: Byte? = null


    /**
     * 链接板属性
     */
    private var number : Byte = 0x00.toByte()

    /**
     * 校验码
     */
    private var check : Byte = 0x00.toByte()

    /**
     * 消息尾
     */
    private val end : Byte = 0xDD.toByte()

    /**
     * 要发送的数据
     */
    var data: ByteArray? = null

    override fun getCommandData(): ByteArray {
        // This call sets length, so it must run before the buffer is sized. It starts again from
        // 4 each time, so a request sent again gives the same frame.
        collateCheckXOR()

        //数据
        val buffer = ByteBuffer.allocate(length + 3)
        //头
        buffer.put(head)
        //长度
        buffer.put(length)

        //INDEX
        buffer.put(index)

        //主指令
        buffer.put(cmd)

        //二级指令
        cmdChainSub1?.let { buffer.put(it) }
        cmdChainSub2?.let { buffer.put(it) }
        //链接板属性
        buffer.put(number)
        //数据内容
        data?.let {
            if(it.isNotEmpty()){
                buffer.put(it)
            }
        }
        //校验码
        buffer.put(check)
        //尾
        buffer.put(end)

        return buffer.array()
    }

    /**
     * 校验码校验
     */
    private fun collateCheckXOR(){
        length = 0x04.toByte()
        if (cmdChainSub1 != null) {
            length++
        }
        if (cmdChainSub2 != null) {
            length++
        }
        data?.let {
            // The body must stay at 127 bytes or fewer. Otherwise toByte wraps negative and the
            // allocate calls throw.
            length = (length + it.size).toByte()
        }
        // This buffer is larger than the bytes written. The unused tail stays zero, and XOR with
        // zero leaves the check unchanged.
        val bufferTemp = ByteBuffer.allocate(length + (data?.size ?: 0))
        //长度
        bufferTemp.put(length)
        //INDEX
        bufferTemp.put(index)
        //主指令
        bufferTemp.put(cmd)
        //二级指令
        cmdChainSub1?.let { bufferTemp.put(it) }
        cmdChainSub2?.let { bufferTemp.put(it) }
        //链接板属性
        bufferTemp.put(number)
        //数据内容
        data?.let {
            if(it.isNotEmpty()){
                bufferTemp.put(it)
            }
        }
        // The check excludes head and end, matching the receiver's XOR over the length byte
        // through the data.
        check = DataUtils.checkXOR(bufferTemp.array())
    }
}
