/*
 * Rebuilds whole frames out of byte chunks that arrive in arbitrary pieces, and hands each parsed
 * frame to the dispatcher. offer queues chunks, and the worker thread started by openTask runs the
 * loop. On each pass the loop joins any held-over bytes with the next queued chunk, cuts off at
 * most one frame, and keeps the rest for the next pass. A frame starts with 0x6a or 0x6b, and its
 * total length is the fifth byte plus seven. The buffer and the leftover bytes are touched only
 * from the worker loop.
 */
package com.auto.pad.device.serial.connection.task

import com.auto.pad.device.serial.action.IAction
import com.auto.pad.device.serial.entity.HexData
import com.auto.pad.device.serial.iInterface.serial.IActionDispatch
import com.auto.pad.device.serial.iInterface.task.IReaderTask
import com.auto.pad.utils.DataHelper
import com.auto.pad.utils.L
import serial.CommandInfo
import java.nio.ByteBuffer
import java.util.concurrent.LinkedBlockingDeque

class ACMReaderTask(private val mIActionDispatch: IActionDispatch) : IReaderTask {
    private val sTAG = ACMReaderTask::class.java.simpleName

    @Volatile
    private var taskThread: Thread? = null
    /**
     * Filled by offer and drained by the worker. take blocks while the deque is empty, so that is
     * where an idle thread waits.
     */
    private val cacheHex = LinkedBlockingDeque<HexData>()
    /**
     * Holds the bytes after the last cut frame, or a whole frame that is not yet complete. They go
     * in front of the next chunk and are cleared as soon as they are merged.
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
        taskThread = Thread(packTask, "ACM task thread")
        taskThread!!.start()
    }


    override fun stopTask() {
        stopThread = true
    }


    /**
     * Nulling taskThread is what makes the running loop see that it is no longer the task thread.
     * The interrupt wakes it from take or from the sleep. An interrupt inside take comes out as an
     * exception, which the loop logs.
     */
    override fun shutDownThread() {
        if (taskThread != null && taskThread!!.isAlive && !taskThread!!.isInterrupted) {
            stopTask()
            taskThread!!.interrupt()
            taskThread = null
        }
    }


    /**
     * A null result or an exception from CommandInfo is swallowed, so a bad frame never stops the
     * reading loop.
     */
    private fun analysisAndDispatch(bodyHexData: ByteArray?) {
        try {
            //拼接的完整包，进入解析数据的业务分离，包含了校验数据是否合法
            val commandInfo = CommandInfo.analysisData(bodyHexData)
            if (commandInfo != null) {
                //单包 业务分离, 单包 commandInfo.getCommandName()
                L.d("$sTAG Serial->收到数据->" + commandInfo.commandName+ ", commandInfo ->" + commandInfo)
                mIActionDispatch.dispatchAction(IAction.ACTION_READ_COMPLETE, commandInfo)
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
                L.dw(" 整包数据异常 " + e.message)
                L.writeException(e)
                e.printStackTrace()
            }
            // When an incomplete leftover waits and the queue is empty, the loop re-parses it on
            // every pass; this sleep paces that polling. shutDownThread's interrupt may land here,
            // and the loop check then ends the thread.
            try {
                Thread.sleep(30)
            } catch (e: InterruptedException) {
            }
        }
    }


    private fun hexForwardingWholePack(): Boolean {
        // 第一步: 获取 mByteBuffer 下个包头, 如果存在未处理的先拿未处理的
        L.d("ACMReaderTask, hexForwardingWholePack")
        // While leftover bytes exist, the queue is checked without blocking. A buffer holding
        // several frames is therefore drained one frame per pass even when no new chunk arrives.
        mByteBuffer = if (temporaryBytes != null && temporaryBytes!!.isNotEmpty()) {
            if (cacheHex.size > 0) onIntegrationByteBuffer(cacheHex.take()) else onIntegrationByteBuffer(null)
        } else {
            onIntegrationByteBuffer(cacheHex.take())
        }
        if (mByteBuffer == null || mByteBuffer!!.array() == null || mByteBuffer!!.array().isEmpty()) return false

        //组合后的字节数组
        L.d("$sTAG Serial->byteBuffer.array():" + DataHelper.hexToStringFill(mByteBuffer!!.array()))
        // 重置mByteBuffer 从position位置 读取数据
        mByteBuffer!!.flip()
        //第二步: 获取整包
        val bodyHexData = concatCompleteBody()
        // 第三步: 缓存没读完的数据
        if (mByteBuffer != null && mByteBuffer!!.array().size > mByteBuffer!!.position()) {
            // If a frame was cut, position is its length, so this keeps the bytes after it. If no
            // frame was cut, position is still 0 and the whole buffer is kept. Example: a 14-byte
            // buffer whose frame is 10 bytes leaves 4 bytes here.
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
     * Returns a buffer sized exactly to the leftover bytes followed by the chunk, or to either one
     * alone, and clears the leftover once it has been copied. The buffer comes back full, with
     * position at its end, which is why the caller flips it. Returns null only when the chunk is
     * absent and no leftover remains.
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
        // The length byte is at index 4, so at least five bytes are needed. Anything shorter is
        // kept whole until more data arrives.
        if(bodyData.size<5){
            return null
        }
        // Only the first byte is checked. Stray bytes in front of a header therefore throw away
        // the whole buffer, along with any frame that follows them.
        if(!isHeadBody(bodyData[0])){
            // 消除其他无用数据
            mByteBuffer = null
            temporaryBytes = null
            L.d("$sTAG 不合法数据-> 清除数据")
            return null
        }
        // 整包长度 = 第5字节 + 7, 数据不够则等待
        val allSize = (bodyData[4].toInt() and 0xFF) + 7
        // The mask reads the length byte as unsigned. For example, 0x03 gives 3 + 7 = 10 and 0xFF
        // gives 262. Until that many bytes are present, nothing is cut.
        if(allSize>bodyData.size){
            return null
        }
        bodyData=DataHelper.hexToSectionCapture(bodyData,0, allSize)
        mByteBuffer!!.position(allSize)
        return bodyData
    }

    /**
     * Null chunks are ignored. The deque is unbounded, so offer does not block the caller's
     * thread.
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
        return head.toInt() == 0x6a || head.toInt()==0x6b
    }


}
