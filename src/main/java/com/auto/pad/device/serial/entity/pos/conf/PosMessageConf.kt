/*
 * Parses one framed reply from the POS serial link into the fields of this object. analysisData
 * checks the frame length and an XOR checksum, requires main command 0xBF and first sub-command
 * 0xCD, and then branches on the second sub-command. Each branch either logs, updates the AppData
 * collection flags, or builds a typed result in chainConf. Fields are filled step by step on the
 * same instance and are never cleared, so after a false return they may hold values from this
 * partial parse or from an earlier one. Callers should read them only after a true return.
 */
package com.auto.pad.device.serial.entity.pos.conf

import com.auto.pad.base.AppData
import com.auto.pad.device.serial.pos.cmd.CMDPosEnum
import com.auto.pad.net.manager.ThrottleManager
import com.auto.pad.utils.DataHelper
import com.auto.pad.utils.L
import com.blankj.utilcode.util.GsonUtils
import java.io.Serializable
import java.nio.ByteBuffer
import serial.DataUtils

/**
 * @Description  解析POS数据报文
 */
class PosMessageConf: Serializable {
    /**
     * 消息头
     */
    var cmdHead: Byte = 0xAA.toByte()

    /**
     * 消息长度
     */
    var cmdLength: Byte? = null

    /**
     * 消息index
     */
    var cmdIndex: Byte? = null


    /**
     * 一级主指令
     */
    var cmdCMD: Byte? = null

    /**
     * 二级子指令一级
     */
    var cmdCMDSub1: Byte? = null
    /**
     * 二级子指令二级
     */
    var cmdCMDSub2: Byte? = null

    /**
     * 链接板 数量
     */
    var boardNumber: Byte? = null

    /**
     * 串口数据
     */
    var cmdData: ByteArray? = null

    /**
     * 校验指令
     */
    var cmdCheck: Byte? = null

    /**
     * 消息尾
     */
    var cmdEnd: Byte = 0xDD.toByte()


    /**
     * 链接模块返回的数据
     */
    var chainConf: Any? = null

    /**
     * Raw frame last passed to analysisData. It is stored before any check, so it also keeps
     * frames that were rejected.
     */
    var bodyByteArray: ByteArray? = null

    /**
     * 串口返回数据解析
     * @param body ByteArray 包括起始帧和终止帧的总数据包
     * @return Boolean 是否解析成功
     */
    fun analysisData(body: ByteArray): Boolean {

        try {
            // A frame that passes here still needs at least 7 bytes, because body[6] is read
            // below. A shorter frame throws, and the catch returns false.
            if (body.isEmpty() || body.size < 6) return false
            bodyByteArray = body

            //起始帧头
            cmdHead = body[0]
            //原始数据长度
            cmdLength = body[1]

            // The length byte counts every byte except head, checksum and tail. For example, a
            // 12-byte frame must carry 9. The byte is signed, so frames longer than 130 bytes read
            // as negative and are rejected.
            if (body.size - 3 != cmdLength!!.toInt()) {
                L.dw("数据长度不正确->" + DataHelper.hexToStringFill(body))
                return false
            }

            //截取校验验证时的数据
            val section = ByteArray(cmdLength!!.toInt())
            // The XOR input runs from the length byte through the last payload byte. With length 9
            // it is body[1..9], the checksum is body[10] and the tail is body[11].
            System.arraycopy(body, 1, section, 0, cmdLength!!.toInt())

            //取校验码
            cmdCheck = body[cmdLength!!.toInt() + 1]

            //校验值验证
            val check = DataUtils.checkXOR(section)
            if (cmdCheck == null || check != cmdCheck) {
                L.dw("校验值验证失败-> 计算得出：" + DataHelper.hexToStringFill(check) + " , 原始数据：" + DataHelper.hexToStringFill(body))
                return false
            }

            //index
            cmdIndex = body[2]


            //cmd cmdSub1 BF CD

            //cmd
            cmdCMD = body[3]
            //cmdSub1
            cmdCMDSub1 = body[4]
            // Only replies under main command 0xBF with sub-command 0xCD are accepted. The
            // checksum has already passed, so these rejections are about content, not corruption.
            if (cmdCMD != 0xBF.toByte()) {
                L.dw("指令消息不正确-> cmdCMD-> $cmdCMD ,cmdCMDSub1-> $cmdCMDSub1")
                return false
            }
            if (cmdCMDSub1 != 0xCD.toByte()) {
                L.dw("指令消息不正确-> cmdCMDSub1-> $cmdCMDSub1")
                return false
            }

            //cmdSub2
            cmdCMDSub2 = body[5]
            //链接板 数量
            boardNumber = body[6]

            // The second sub-command picks one branch. Any value not listed falls to the final
            // else and returns false.
            if(cmdCMDSub2==CMDPosEnum.cmdStatus.cmd){
                // Status frames are logged only when ThrottleManager allows it under this key and
                // value, so repeated status replies do not flood the log.
                if(ThrottleManager.isCheckThrottleAllow("CMDPosEnum.cmdStatus.cmd",120L)){
                    L.dw("获取状态-> " +  DataHelper.hexToStringFill(body))
                }
            } else if(cmdCMDSub2==CMDPosEnum.cmdSettingPaperMoney.cmd){
                L.dw("设置纸钞数据-> " +  DataHelper.hexToStringFill(body) +" , "+"设置纸钞数据(true=开启,false=关闭)："+ AppData.isOpenCollection + ", current："+AppData.isCurrentCollection)
                // The reply to a paper-money setting copies the requested state into the current
                // state.
                AppData.isCurrentCollection = AppData.isOpenCollection
            }else if(cmdCMDSub2==CMDPosEnum.cmdCallbackAmountReportCoin.cmd){
                L.dw("硬币响应-> " +  DataHelper.hexToStringFill(body))
                // The coin reply needs at least 11 bytes, although only bytes 7 to 9 are copied. A
                // shorter frame still returns true and leaves chainConf unchanged.
                if(body.size>10){
                    val buffer:ByteBuffer= ByteBuffer.allocate(3)
                    buffer.put(body[7])
                    buffer.put(body[8])
                    buffer.put(body[9])
                    val bytesStatus = buffer.array()
                    chainConf= CoinAmountReportConf(bytesStatus,DataHelper.hexToStringFill(bytesStatus))
                }
            }else if(cmdCMDSub2==CMDPosEnum.cmdApplyCollectMoney.cmd){
                // Bytes 7 to 10 form the serial number. They are reversed before
                // DataHelper.byteToLong, so 01 02 03 04 becomes 04 03 02 01, and the conf stores
                // the reversed array.
                if(body.size>10){
                    //流水号
                    val buffer:ByteBuffer= ByteBuffer.allocate(4)
                    buffer.put(body[7])
                    buffer.put(body[8])
                    buffer.put(body[9])
                    buffer.put(body[10])
                    val onlyCodeBytes = buffer.array()

                    //大端
                    onlyCodeBytes.reverse()
                    val onlyCode = DataHelper.byteToLong(onlyCodeBytes)
                    chainConf= POSApplyCollectMoneyConf(onlyCode,onlyCodeBytes)
                }
            }else  if(cmdCMDSub2== CMDPosEnum.cmdStopCollectMoney.cmd){
                if(body.size>10){

                    //流水号
                    val buffer:ByteBuffer= ByteBuffer.allocate(4)
                    buffer.put(body[7])
                    buffer.put(body[8])
                    buffer.put(body[9])
                    buffer.put(body[10])
                    val onlyCodeBytes = buffer.array()

                    //大端
                    onlyCodeBytes.reverse()
                    val onlyCode = DataHelper.byteToLong(onlyCodeBytes)

                    chainConf= POSStopCollectMoneyConf(onlyCode,onlyCodeBytes)
                }
            }else if(cmdCMDSub2== CMDPosEnum.cmdCallbackAmountReport.cmd){
                // This branch reads the same serial number as the apply and stop branches, then
                // adds the payment type byte and the amount.
                if(body.size>10){
                    //流水号
                    val buffer:ByteBuffer= ByteBuffer.allocate(4)
                    buffer.put(body[7])
                    buffer.put(body[8])
                    buffer.put(body[9])
                    buffer.put(body[10])
                    val onlyCodeBytes = buffer.array()

                    //大端
                    onlyCodeBytes.reverse()
                    val onlyCode = DataHelper.byteToLong(onlyCodeBytes)

                    //已付款金额
                    val amountBuffer:ByteBuffer= ByteBuffer.allocate(4)
                    // The paid amount is bytes 12..15, and byte 11 between the serial number and
                    // the amount goes to payType. Frames of 11–15 bytes pass the size check but
                    // throw here, so they return false.
                    amountBuffer.put(body[12])
                    amountBuffer.put(body[13])
                    amountBuffer.put(body[14])
                    amountBuffer.put(body[15])
                    val amountBytes = amountBuffer.array()
                    //大端
                    amountBytes.reverse()
                    val amount = DataHelper.byteToLong(amountBytes)

                    chainConf= POSAmountReportConf(onlyCode,onlyCodeBytes,body[11],amount, amountBytes)
                }
            } else {
                // Fields set above keep their values even though this returns false.
                L.dw("未知指令消息-> cmdCMDSub2-> $cmdCMDSub2")
                return false
            }


            return true

        } catch (e: Exception) {
            // Any exception, such as an index past the end of a short frame, is logged with the
            // frame and reported as a failed parse.
            L.dw("串口数据解析错误->" + DataHelper.hexToStringFill(body))
            e.printStackTrace()
            return false
        }
    }

    override fun toString(): String {
        // Gson serializes every field, including the raw frame and whichever conf object chainConf
        // holds.
        return GsonUtils.toJson(this)
    }
}
