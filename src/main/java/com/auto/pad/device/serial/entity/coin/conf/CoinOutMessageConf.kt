/*
 * Parses one frame from the coin-out control board into header fields and a typed payload stored
 * in chainConf. The parse goes in order: size and fixed-frame filters, a length check, an XOR
 * checksum check, then index and command checks, then decoding for command 0x01 (login response)
 * or 0xD1 (coin-out feedback). Each rejection returns false. Fields assigned before the failing
 * step keep their new values, so a false result can leave the instance partly updated.
 */
package com.auto.pad.device.serial.entity.coin.conf

import com.auto.pad.utils.DataHelper
import com.auto.pad.utils.L
import com.blankj.utilcode.util.GsonUtils
import serial.DataUtils
import java.io.Serializable
import java.nio.ByteBuffer

/**
 * 盒子出币的控制板的响应消息构造
 */
class CoinOutMessageConf : Serializable {
    val sTAG = "CoinOutMessageConf"

    var cmdHead: Byte = 0xAA.toByte()//消息头
    var cmdLength: Byte? = null//长度
    var cmdIndex:Byte? = null//索引
    var cmdCMD:Byte? = null//指令
    /**
     * cmdEnd is only a default here, since analysisData never assigns it; cmdHead is overwritten
     * from body[0].
     */
    var cmdEnd: Byte = 0xDD.toByte()//消息尾

    var bodyByteArray:ByteArray? = null//原始指令
    /**
     * Holds a CoinOutLoginConf after a 0x01 frame or a CoinOutConf after a 0xD1 frame, and keeps
     * its previous value when parsing fails.
     */
    var chainConf: Any? = null//解析后的反馈数据实体

    var cmdCheck:Byte? = null//校验和

    // 反馈的子1指令
    var cmdCMDSub1: Byte? = null

    /**
     * 解析串口数据
     */
    fun analysisData(body: ByteArray): Boolean {
        try {
            if (body.isEmpty()) return false
            // Six bytes is the smallest frame this method accepts before it reads any header byte.
            if (body.size < 6) return false
            if (DataHelper.hexToStringFill(body) == "AA0402D160B7DD"
                || DataHelper.hexToStringFill(body) == "AA03021918DD") {
                // 这两帧固定数据不做解析
                return false
            }
            bodyByteArray = body

            cmdHead = body[0]
            cmdLength = body[1]

            // The length byte counts from itself through the last payload byte, which leaves out
            // only head, checksum and end. For example, a 7-byte frame must carry length 4: bytes
            // 1-4 are XORed, the checksum sits at index 5 and the end byte at index 6.
            if (body.size - 3 != cmdLength!!.toInt()){
                L.dw("$sTAG, 数据长度不正确->${DataHelper.hexToStringFill(body)}")
                return false
            }

            // 生成byte[]的校验和
            val checkData = ByteArray(cmdLength!!.toInt())
            // The XOR covers the length byte itself as well as index, command and payload.
            System.arraycopy(body, 1, checkData, 0, cmdLength!!.toInt())

            cmdCheck = body[1 + cmdLength!!.toInt()]

            val check = DataUtils.checkXOR(checkData)
            if (!(cmdCheck != null && check == cmdCheck)){
                L.dw("$sTAG, 校验值验证失败-> 计算得出：${DataHelper.hexToStringFill(check)} , 原始数据：${DataHelper.hexToStringFill(body)}")
                return false
            }

            cmdIndex = body[2]
            cmdCMD = body[3]

            if (!(cmdIndex != null && cmdIndex == 0x02.toByte())){
                L.dw("$sTAG, 索引不正确-> index-> $cmdIndex ,原始数据:${DataHelper.hexToStringFill(body)}")
                return false
            }
            if (!(cmdCMD != null && cmdCMD == 0x01.toByte()) && !(cmdCMD != null && cmdCMD == 0xD1.toByte())){
                L.dw("$sTAG, 指令消息不正确-> cmdCMD-> $cmdCMD")
                return false
            }

            // A login response must have length 0x0A, which makes a 13-byte frame.
            if (cmdCMD != null && cmdCMD == 0x01.toByte()) {
                /**
                 * 解析登录响应信息
                 */

                if (!(cmdLength != null && cmdLength == 0x0A.toByte())){
                    L.dw("$sTAG, 登录响应数据长度不正确-> cmdLength-> $cmdLength , 原始数据:${DataHelper.hexToStringFill(body)}")
                    return false
                }

                L.dw("$sTAG, 登录成功响应-> 原始数据:${DataHelper.hexToStringFill(body)}")

                // Login layout: bytes 4-5 are the action, byte 6 the reserved mark, byte 7 the
                // version length, and bytes 8-9 the version.
                var buffer = ByteBuffer.allocate(2)
                buffer.put(body[4])
                buffer.put(body[5])
                val actionByte = buffer.array()

                val reservedSpecialMark: Byte = body[6]
                val versionLength: Byte = body[7]

                buffer =
                    ByteBuffer.allocate(versionLength.toInt())
                buffer.put(body[8])
                buffer.put(body[9])
                val versionCode = buffer.array()

                chainConf = CoinOutLoginConf(
                    actionByte, reservedSpecialMark, versionLength, versionCode
                )

            } else if (cmdCMD != null && cmdCMD == 0xD1.toByte()) {
                /**
                 * 解析出币反馈信息
                 */
                cmdCMDSub1 = body[4]
                if (!(cmdCMDSub1 == 0x02.toByte() || cmdCMDSub1 == 0x03.toByte())){
                    L.d("$sTAG, 未知指令消息-> 原始数据:${DataHelper.hexToStringFill(body)}")
                    return false
                }

                // A coin-out feedback frame must have length 0x0F, so it is 18 bytes long, with
                // the checksum at index 16.
                if (!(cmdLength != null && cmdLength == 0x0F.toByte())){
                    L.dw("$sTAG, 出币反馈数据长度不正确-> cmdLength-> $cmdLength , 原始数据:${DataHelper.hexToStringFill(body)}")
                    return false
                }

                var buffer = ByteBuffer.allocate(6)
                buffer.put(body[5])
                buffer.put(body[6])
                buffer.put(body[7])
                buffer.put(body[8])
                buffer.put(body[9])
                buffer.put(body[10])

                // Bytes 5-10 are reversed and then folded most-significant-first, so body[10]
                // becomes the high byte. For example, 01 00 00 00 00 00 gives onlyCode 1, and
                // onlyCodeByte is kept in that reversed order.
                val onlyCodeByte = buffer.array().run { reverse(); return@run this }
                val onlyCode = onlyCodeByte.fold(0L) { acc, b -> (acc shl 8) or (b.toLong() and 0xFF) }

                buffer = ByteBuffer.allocate(2)
                buffer.put(body[11])
                buffer.put(body[12])
                val amountByte = buffer.array()

                val amount = DataHelper.byte2ToInt(amountByte)

                val startResult: Byte = body[13]

                buffer = ByteBuffer.allocate(2)
                buffer.put(body[14])
                buffer.put(body[15])
                val coinOutBytes = buffer.array()

                val coinOutNumber = DataHelper.byte2ToInt(coinOutBytes)

                chainConf = CoinOutConf(
                    onlyCode, onlyCodeByte, amount, amountByte, startResult, coinOutNumber, coinOutBytes
                )
            } else {
                L.dw("$sTAG, 未知指令消息-> 原始数据:${DataHelper.hexToStringFill(body)}")
                return false
            }

            return true
        } catch (e: Exception) {
            L.dw("$sTAG, 串口数据解析错误->${DataHelper.hexToStringFill(body)}")
            e.printStackTrace()
            return false
        }
    }

    override fun toString(): String {
        // Gson serializes every field, including sTAG and the raw bodyByteArray.
        return GsonUtils.toJson(this)
    }
}
