/*
 * Rebuilds framed packets from byte chunks read off a serial link, and hands each parsed packet to
 * the dispatcher. offer queues chunks, and one worker thread started by openTask loops every 30
 * ms. Each pass takes a chunk, joins it behind any leftover bytes kept in temporaryBytes, and cuts
 * one frame that starts with 0xAA. It then parses that frame into a PosMessageConf and dispatches
 * it as ACTION_READ_COMPLETE. stopTask only raises the flag, while shutDownThread also interrupts
 * the thread and lets it go.
 */
package com.auto.pad.device.serial.connection.task

import com.auto.pad.device.serial.action.IAction
import com.auto.pad.device.serial.entity.HexData
import com.auto.pad.device.serial.entity.pos.conf.PosMessageConf
import com.auto.pad.device.serial.iInterface.serial.IActionDispatch
import com.auto.pad.device.serial.iInterface.task.IReaderTask
import com.auto.pad.utils.DataHelper
import com.auto.pad.utils.L
import java.nio.ByteBuffer
import java.util.concurrent.LinkedBlockingDeque

/**
 * pos直连读取数据任务类
 */
class POSReaderTask(private val mIActionDispatch: IActionDispatch) : IReaderTask {
    private val sTAG: String = POSReaderTask::class.java.simpleName
    /*接受暂存HEX数据队列*/
    private val cacheHex = LinkedBlockingDeque<HexData>()
    /**
     * Holds the merged bytes for the current pass. concatCompleteBody sets it to null on a bad
     * head, which tells the caller to keep no leftover.
     */
    private var mByteBuffer: ByteBuffer? = null
    /*临时缓存未处理的数据*/
    private var temporaryBytes: ByteArray? = null
    @Volatile
    var stopThread: Boolean = false
    @Volatile
    private var taskThread: Thread? = null
    private val packTask: Runnable = Runnable {
        // A thread that shutDownThread has let go ends even if openTask has since cleared the flag.
        while (!stopThread && taskThread === Thread.currentThread()) {
            try {
                // Handles at most one frame per pass, so a chunk holding two frames leaves the
                // second as leftover for the next pass. Exceptions are logged and the loop goes
                // on.
                hexForwardingWholePack()
            } catch (e: Exception) {
                L.dw("${sTAG} 整包数据异常")
                L.writeException(e.stackTrace)
                e.printStackTrace()
            }
            // shutDownThread's interrupt may land in this sleep, and the loop check then ends the
            // thread.
            try {
                Thread.sleep(30)
            } catch (e: InterruptedException) {
            }
        }
    }

    override fun openTask() {
        // Cleared on every open, so a task stopped earlier reads again: a live thread carries on,
        // otherwise a new one starts. Only one reader thread runs at a time.
        stopThread = false
        if (this.taskThread?.isAlive == true) {
            return
        } else {
            this.taskThread = Thread(this.packTask, "POS task thread")
            this.taskThread!!.start()
        }
    }

    override fun stopTask() {
        this.stopThread = true
    }

    override fun shutDownThread() {
        if (this.taskThread == null) {
            return
        }

        // If the thread is blocked in cacheHex.take, the interrupt makes take throw. The catch
        // above logs it, and the loop check then sees the thread has been let go and ends it.
        if (this.taskThread!!.isAlive && !this.taskThread!!.isInterrupted) {
            stopTask()
            this.taskThread?.interrupt()
            this.taskThread = null
        }
    }

    /**
     * Null chunks are dropped. Others go to the tail of the queue the worker takes from.
     */
    override fun offer(data: HexData?) {
        if (data != null) {
            cacheHex.offer(data)
        }
    }

    /**
     * 判断是否是头部
     */
    private fun isHeadBody(head: Byte): Boolean {
        return head == 0xAA.toByte()
    }

    private fun hexForwardingWholePack(): Boolean {
        L.d("POSReaderTask, hexForwardingWholePack")
        // If leftover bytes exist and the queue is empty, the pass works on the leftover alone
        // without blocking. In every other case take blocks until a chunk arrives.
        this.mByteBuffer = when {
            this.temporaryBytes != null -> {
                // 最新收到数据以未处理的数据拼接
                if (this.temporaryBytes?.isNotEmpty() == true) {
                    if (cacheHex.size > 0) {
                        onIntegrationByteBuffer(cacheHex.take())
                    } else {
                        onIntegrationByteBuffer(null)
                    }
                } else {
                    onIntegrationByteBuffer(cacheHex.take())
                }
            }
            else -> onIntegrationByteBuffer(cacheHex.take())
        }
        this.mByteBuffer?.let { byteBuffer ->
            if (byteBuffer.array().isEmpty()) {
                return false
            }
            L.d("${sTAG} Serial->byteBuffer.array():${DataHelper.hexToStringFill(byteBuffer.array())}")
            // After put, position equals the array size. flip sets the limit there and position to
            // 0, so concatCompleteBody always starts at the array's first byte.
            byteBuffer.flip() // 转换为读取模式
            val bodyHexData: ByteArray? = concatCompleteBody()

            // 获取还没读的区域And不能多读字节数是可控的才能循环取得，保证下次读取position为0
            if (this.mByteBuffer != null && byteBuffer.array().size > byteBuffer.position()) {
                val readOverByte = DataHelper.hexToSectionCapture(
                    byteBuffer.array(),
                    byteBuffer.position(),
                    byteBuffer.array().size - byteBuffer.position()
                )
                this.temporaryBytes = when {
                    this.temporaryBytes != null -> {
                        // 将剩余的字节数组放到没读完的字节数组前
                        if (this.temporaryBytes?.isNotEmpty() == true) {
                            DataHelper.concatBytes(this.temporaryBytes, readOverByte)
                        } else {
                            readOverByte
                        }
                    }
                    else -> readOverByte
                }
                L.d("${sTAG} Serial-> temporaryBytes - >${DataHelper.hexToStringFill(this.temporaryBytes)}")
            }

            return if (bodyHexData != null) {
                analysisAndDispatch(bodyHexData)
                true
            } else {
                L.d("${sTAG} Serial-> bodyHexData是空数据")
                false
            }
        }
        return false
    }

    /**
     * Leftover bytes go in front of the new chunk and are then cleared, so no byte is read twice.
     * With no chunk and no leftover it returns null, and the pass returns false.
     */
    private fun onIntegrationByteBuffer(data: HexData?): ByteBuffer? {
        var buffer: ByteBuffer? = null
        when {
            data != null -> {
                if (this.temporaryBytes != null && this.temporaryBytes?.isNotEmpty() == true) {
                    val mergeArray = DataHelper.concatBytes(this.temporaryBytes, data.hexData)
                    buffer = ByteBuffer.allocate(mergeArray.size)
                    buffer.put(mergeArray)
                    this.temporaryBytes = null
                } else {
                    buffer = ByteBuffer.allocate(data.hexData.size)
                    buffer.put(data.hexData)
                }
            }
            else -> {
                if (this.temporaryBytes != null && this.temporaryBytes?.isNotEmpty() == true) {
                    buffer = ByteBuffer.allocate(temporaryBytes!!.size)
                    buffer.put(temporaryBytes)
                    this.temporaryBytes = null
                }
            }
        }
        return buffer
    }

    /**
     * 从缓冲区当前位置截取一个完整数据包，并将position移到该包之后；
     * 头部不合法时清空缓存数据
     */
    private fun concatCompleteBody(): ByteArray? {
        val byteBuffer: ByteBuffer = this.mByteBuffer ?: return null
        // 判断未读缓存区是否足以读包头以及长度信息,整包数据字节不少于5才有意义
        var lastBytes = DataHelper.hexToSectionCapture(
            byteBuffer.array(), byteBuffer.position(),
            byteBuffer.array().size - byteBuffer.position()
        )
        // Fewer than 5 unread bytes can't be judged yet. Returning null makes the caller keep them
        // all as leftover.
        if (lastBytes.size < 5) {
            return null
        }
        val head = lastBytes[0]
        L.d("concatCompleteBody-> ${DataHelper.hexToStringFill(lastBytes)}")
        // 判断头部是否合法
        if (!isHeadBody(head)) {
            this.temporaryBytes = null
            this.mByteBuffer = null
            L.d("${sTAG} 不合法数据-> 清除数据")
            return null
        }
        // 整包长度 = 长度字节 + 3
        val bodyLastIndex = (lastBytes[1].toInt() and 0xFF) + 3

        when {
            bodyLastIndex <= lastBytes.size -> {
                // 还未读的缓区字节移到指定位置,下次可以从这之后读取，不然会重复读取
                byteBuffer.position(bodyLastIndex)
                lastBytes = DataHelper.hexToSectionCapture(lastBytes, 0, bodyLastIndex)
                return lastBytes
            }
            else -> return null
        }
    }

    private fun analysisAndDispatch(bodyHexData: ByteArray) {
        try {
            val conf = PosMessageConf()
            // A new PosMessageConf is built for each frame, and only frames that analysisData
            // accepts are dispatched. Parse or dispatch errors are logged and not rethrown, so the
            // reader loop keeps running.
            if (conf.analysisData(bodyHexData)) {
                L.d("${sTAG} Serial->收到数据->")
                mIActionDispatch.dispatchAction(IAction.ACTION_READ_COMPLETE, conf)
            }
        } catch (ex: Exception) {
            L.dw("${sTAG} analysisAndDispatch Error-> ${ex.message}")
            L.writeException(ex)
        }
    }
}
