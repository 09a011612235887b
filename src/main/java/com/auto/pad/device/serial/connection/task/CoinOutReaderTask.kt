/*
 * Rebuilds frames out of queued byte chunks and dispatches each one as a CoinOutMessageConf that
 * reports a successful parse. offer feeds a deque, and the thread started by openTask joins
 * held-over bytes with the next chunk, cuts at most one frame and saves the remainder. A frame
 * must start with 0xAA, and its total length is the second byte plus three. A buffer that starts
 * with anything else is dropped along with any leftover.
 */
package com.auto.pad.device.serial.connection.task

import com.auto.pad.device.serial.action.IAction
import com.auto.pad.device.serial.entity.HexData
import com.auto.pad.device.serial.entity.coin.conf.CoinOutMessageConf
import com.auto.pad.device.serial.iInterface.serial.IActionDispatch
import com.auto.pad.device.serial.iInterface.task.IReaderTask
import com.auto.pad.utils.DataHelper
import com.auto.pad.utils.L
import java.nio.ByteBuffer
import java.util.concurrent.LinkedBlockingDeque

class CoinOutReaderTask(private val mIActionDispatch: IActionDispatch) : IReaderTask {
    private val sTAG = "CashReaderTask"

    @Volatile
    private var taskThread: Thread? = null
    /**
     * Chunks waiting for the worker. When the deque is empty and no leftover is held, take blocks
     * the thread here.
     */
    private val cacheHex = LinkedBlockingDeque<HexData>()
    /**
     * Unconsumed bytes carried into the next pass, placed in front of the next chunk and cleared
     * once merged.
     */
    private var temporaryBytes: ByteArray? = null

    /**
     * mByteBuffer:  该字节数组存储 未被处理的 字节
     */
    private var mByteBuffer: ByteBuffer? = null
    @Volatile
    var stopThread = false

    override fun openTask() {
        // Cleared on every open, so a task stopped earlier reads again: a live thread carries on,
        // otherwise a new one starts.
        stopThread = false
        if (taskThread != null && taskThread!!.isAlive) {
            return
        }
        taskThread = Thread(packTask, "POS task thread")
        taskThread!!.start()
    }


    override fun stopTask() {
        stopThread = true
    }


    /**
     * The loop ends once taskThread no longer points at the running thread. The interrupt breaks a
     * blocking take or the sleep so that this check is reached.
     */
    override fun shutDownThread() {
        if (taskThread != null && taskThread!!.isAlive && !taskThread!!.isInterrupted) {
            stopTask()
            taskThread!!.interrupt()
            taskThread = null
        }
    }


    private fun analysisAndDispatch(bodyHexData: ByteArray?) {
        try {
            //拼接的完整包，进入解析数据的业务分离，包含了校验数据是否合法
            val response = CoinOutMessageConf()
            // The frame is dispatched only when analysisData accepts it. Rejected frames and
            // exceptions are logged or ignored, and the loop carries on.
            if(response.analysisData(bodyHexData ?: return)){
                //单包 业务分离
                L.d("$sTAG Serial->收到数据->")
                mIActionDispatch.dispatchAction(IAction.ACTION_READ_COMPLETE, response)
            }
        } catch (e: Exception) {
            L.dw("$sTAG analysisAndDispatch Error-> " + e.message)
            L.writeException(e)
        }
    }


    private val packTask = Runnable {
        // A thread that shutDownThread has let go ends even if openTask has since cleared the flag.
        while (!stopThread && taskThread === Thread.currentThread()) {
            try {
                hexForwardingWholePack()
            } catch (e: Exception) {
                L.dw("$sTAG 整包数据异常")
                L.writeException(e.stackTrace)
                e.printStackTrace()
            }
            // Paces the re-parsing of an incomplete leftover while the queue stays empty.
            // shutDownThread's interrupt may land here, and the loop check then ends the thread.
            try {
                Thread.sleep(30)
            } catch (e: InterruptedException) {
            }
        }
    }


    private fun hexForwardingWholePack(): Boolean {
        // 第一步: 获取 mByteBuffer 下个包头, 如果存在未处理的先拿未处理的
        mByteBuffer = if (temporaryBytes != null && temporaryBytes!!.isNotEmpty()) {
            if (cacheHex.size > 0) onIntegrationByteBuffer(cacheHex.take()) else onIntegrationByteBuffer(null)
        } else {
            onIntegrationByteBuffer(cacheHex.take())
        }
        if (mByteBuffer == null || mByteBuffer!!.array().isEmpty()) return false

        //组合后的字节数组
        L.d("$sTAG Serial->byteBuffer.array():" + DataHelper.hexToStringFill(mByteBuffer!!.array()))
        // 重置mByteBuffer 从position位置 读取数据
        mByteBuffer!!.flip()
        //第二步: 获取整包
        val bodyHexData = concatCompleteBody()
        // 第三步: 缓存没读完的数据
        if (mByteBuffer != null && mByteBuffer!!.array().size > mByteBuffer!!.position()) {
            // Position marks the end of the cut frame, or 0 if nothing was cut, so this saves
            // everything not yet consumed. Example: a 12-byte buffer with an 8-byte frame keeps 4
            // bytes.
            var nextPackData: ByteArray? = DataHelper.hexToSectionCapture(mByteBuffer!!.array(), mByteBuffer!!.position(), mByteBuffer!!.array().size - mByteBuffer!!.position())
            if (temporaryBytes != null && temporaryBytes!!.isNotEmpty()) {
                nextPackData = DataHelper.concatBytes(temporaryBytes, nextPackData)
            }
            temporaryBytes = nextPackData
            L.d("$sTAG Serial-> temporaryBytes - >" + DataHelper.hexToStringFill(temporaryBytes))
        }
        //第四步: 解包
        if (bodyHexData == null) {
            //长度还不够一个包 或者数据不够
            L.d("$sTAG Serial-> bodyHexData是空数据")
            return false
        } else {
            analysisAndDispatch(bodyHexData)
            return true
        }
    }


    /**
     * Merges the leftover and the chunk into one exactly sized buffer and clears the leftover so
     * that no byte is merged twice. The buffer is returned with position at its end, ready for the
     * caller's flip.
     */
    private fun onIntegrationByteBuffer(data: HexData?): ByteBuffer? {
        var returnBuffer: ByteBuffer?
        if (data == null) {
            if (temporaryBytes != null && temporaryBytes!!.isNotEmpty()) {
                returnBuffer = ByteBuffer.allocate(temporaryBytes!!.size)
                returnBuffer.put(temporaryBytes)
                temporaryBytes = null
                return returnBuffer
            }
            return null
        } else {
            if (temporaryBytes != null && temporaryBytes!!.isNotEmpty()) {
                val bytes = DataHelper.concatBytes(temporaryBytes, data.hexData)
                returnBuffer = ByteBuffer.allocate(bytes.size)
                returnBuffer.put(bytes)
                temporaryBytes = null
                return returnBuffer
            }
            returnBuffer = ByteBuffer.allocate(data.hexData.size)
            returnBuffer.put(data.hexData)
            return returnBuffer

        }
    }


    private fun concatCompleteBody(): ByteArray? {
        if (mByteBuffer == null) return null
        // 截取 mByteBuffer 从 position 开始的剩余数据
        var bodyData =DataHelper.hexToSectionCapture(mByteBuffer!!.array(), mByteBuffer!!.position(), mByteBuffer!!.array().size - mByteBuffer!!.position())
        // Fewer than five bytes always waits, even though the length byte is the second one.
        if(bodyData.size<5){
            return null
        }
        val head = bodyData[0]
        L.d("concatCompleteBody-> "  + DataHelper.hexToStringFill(bodyData))
        // Only the first byte is compared, so a buffer starting with noise is thrown away whole,
        // together with any frame further in.
        if(!isHeadBody(head)){
            // 消除其他无用数据
            mByteBuffer = null
            temporaryBytes = null
            L.d("$sTAG 不合法数据-> 清除数据")
            return null
        }
        // 整包长度 = 第2字节 + 3, 数据不够则等待
        val allSize = (bodyData[1].toInt() and 0xFF) + 3
        // The length byte is masked to unsigned. For example, 0x05 gives 5 + 3 = 8 bytes, and 0xFF
        // gives 258. A shorter buffer is kept whole for the next pass.
        if(allSize>bodyData.size){
            return null
        }
        bodyData=DataHelper.hexToSectionCapture(bodyData,0, allSize)
        // Sets position to the first byte after the frame, where the caller starts saving leftover
        // bytes.
        mByteBuffer!!.position(allSize)
        return bodyData
    }

    /**
     * Null is dropped. Otherwise the chunk is appended without blocking, because the deque has no
     * set capacity.
     */
    override fun offer(data: HexData?) {
        if (data != null) {
            cacheHex.offer(data)
        }
    }


    /**
     * 是否头包
     *
     * @param head HexData.Head
     * @return true Head
     */
    private fun isHeadBody(head: Byte): Boolean {
        return head == 0xaa.toByte()
    }


}
