/*
 * Builds POS request messages, one factory per command. Every builder sets the first chain byte to
 * 0xCD and the second to the matching CMDPosEnum byte, and some also attach a payload. The
 * collect-money builder reads and advances a persisted sequence code in XCSetting, so each call
 * changes stored state.
 */
package com.auto.pad.device.serial.pos.cmd

import com.auto.pad.device.serial.entity.pos.req.PosMessageReq
import com.auto.pad.utils.DataHelper
import com.auto.pad.utils.L
import com.auto.pad.utils.XCSetting

import java.nio.ByteBuffer

object PosCmdBuilder {
    fun buildStatus(): PosMessageReq {
        return PosMessageReq().apply {
            cmdChainSub1 = 0xCD.toByte()
            cmdChainSub2 = CMDPosEnum.cmdStatus.cmd
        }
    }

    fun buildSettingPaperMoney(): PosMessageReq {
        return PosMessageReq().apply {
            cmdChainSub1 = 0xCD.toByte()
            cmdChainSub2 = CMDPosEnum.cmdSettingPaperMoney.cmd
            // Only the first byte is written explicitly and the empty puts add nothing. array()
            // returns the whole 49-byte backing array, so the payload is 49 zero bytes.
            val buffer = ByteBuffer.allocate(49)
            buffer.put(0x00.toByte())
            buffer.put(byteArrayOf())
            buffer.put(byteArrayOf())
            buffer.put(byteArrayOf())
            buffer.put(byteArrayOf())
            buffer.put(byteArrayOf())
            buffer.put(byteArrayOf())
            buffer.put(byteArrayOf())
            buffer.put(byteArrayOf())
            buffer.put(byteArrayOf())
            buffer.put(byteArrayOf())
            buffer.put(byteArrayOf())
            buffer.put(byteArrayOf())
            data = buffer.array()
        }
    }

    fun buildSettingPaperMoneyClose(): PosMessageReq {
        return PosMessageReq().apply {
            cmdChainSub1 = 0xCD.toByte()
            cmdChainSub2 = CMDPosEnum.cmdSettingPaperMoney.cmd
            // Same layout as buildSettingPaperMoney: array() yields the full 49-byte buffer, all
            // zeros.
            val buffer = ByteBuffer.allocate(49)
            buffer.put(0x00.toByte())
            buffer.put(byteArrayOf())
            buffer.put(byteArrayOf())
            buffer.put(byteArrayOf())
            buffer.put(byteArrayOf())
            buffer.put(byteArrayOf())
            buffer.put(byteArrayOf())
            buffer.put(byteArrayOf())
            buffer.put(byteArrayOf())
            buffer.put(byteArrayOf())
            buffer.put(byteArrayOf())
            buffer.put(byteArrayOf())
            buffer.put(byteArrayOf())
            data = buffer.array()
        }
    }

    /**
     * Uses a fixed onlyCode of 1 and money 0 and leaves the stored code in XCSetting untouched.
     * The 8-byte payload is the onlyCode bytes followed by the money bytes.
     */
    fun buildApplyCollectMoney1(): PosMessageReq {
        return PosMessageReq().apply {
            cmdChainSub1 = 0xCD.toByte()
            cmdChainSub2 = CMDPosEnum.cmdApplyCollectMoney.cmd
            val buffer = ByteBuffer.allocate(8)
            val onlyCode = 1L
            val onlyCodeBytes = DataHelper.longTo4ByteLittle(onlyCode)
            L.d("onlyCode-> ${DataHelper.hexToStringFill(onlyCodeBytes)}")
            val money = 0L
            val moneyBytes = DataHelper.longTo4ByteLittle(money)
            L.d("money -> ${DataHelper.hexToStringFill(moneyBytes)}")
            buffer.put(onlyCodeBytes)
            buffer.put(moneyBytes)
            data = buffer.array()
        }
    }

    fun buildApplyCollectMoney(money: Long): PosMessageReq {
        return PosMessageReq().apply {
            cmdChainSub1 = 0xCD.toByte()
            cmdChainSub2 = CMDPosEnum.cmdApplyCollectMoney.cmd
            val buffer = ByteBuffer.allocate(8)
            // The sequence code is the stored value plus one, e.g. stored 5 gives 6. When the
            // incremented value reaches 0xFFFFFFFFFF it restarts at 1.
            var onlyCode = XCSetting.getOnlyCode() + 1
            if (onlyCode >= 0xFFFFFFFFFFL) {
                L.dw("onlyCode超限，重置为1, onlyCode=$onlyCode")
                onlyCode = 1
            }
            // The new code is saved before the message is built or sent. Each call therefore uses
            // up a code even if the send later fails.
            XCSetting.saveOnlyCode(onlyCode)
            val onlyCodeBytes = DataHelper.longTo4ByteLittle(onlyCode)
            L.d("onlyCode-> ${DataHelper.hexToStringFill(onlyCodeBytes)}")
            val moneyBytes = DataHelper.longTo4ByteLittle(money)
            L.d("money -> ${DataHelper.hexToStringFill(moneyBytes)}")
            // The order matters: the payload is onlyCode bytes first, then money bytes, filling
            // the 8-byte buffer.
            buffer.put(onlyCodeBytes)
            buffer.put(moneyBytes)
            data = buffer.array()
        }
    }

    /**
     * Carries no payload, only the two chain bytes.
     */
    fun buildStopCollectMoney(): PosMessageReq {
        return PosMessageReq().apply {
            cmdChainSub1 = 0xCD.toByte()
            cmdChainSub2 = CMDPosEnum.cmdStopCollectMoney.cmd
        }
    }

    /**
     * Takes the caller's onlyCode bytes unchanged as the payload, with no length check or copy.
     */
    fun buildCallbackAmountReport(onlyCode: ByteArray): PosMessageReq {
        return PosMessageReq().apply {
            cmdChainSub1 = 0xCD.toByte()
            cmdChainSub2 = CMDPosEnum.cmdCallbackAmountReport.cmd
            data = onlyCode
        }
    }

    fun buildCoin(): PosMessageReq {
        return PosMessageReq().apply {
            cmdChainSub1 = 0xCD.toByte()
            cmdChainSub2 = CMDPosEnum.cmdCallbackAmountReportCoin.cmd
        }
    }

}
