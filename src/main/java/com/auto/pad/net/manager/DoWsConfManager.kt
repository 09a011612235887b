/*
 * Hands platform messages to a single background thread that applies them one at a time through
 * conf. offer only enqueues. The thread starts on first use of the object, sleeps 100 ms while the
 * deque is empty and pauses 50 ms after each message, so messages are handled in arrival order.
 */
package com.auto.pad.net.manager

import com.auto.pad.model.msg.StickMsg
import com.auto.pad.net.work.WsWillBoundConf
import com.auto.pad.utils.L
import java.util.concurrent.LinkedBlockingDeque

/**
 * enName: DoWsConfManager
 * des: 平台下发消息处理类
 */
object DoWsConfManager {
    private var mThread: Thread? = null

    private val mStickMsgProcessLinkedBlockingDeque = LinkedBlockingDeque<StickMsg>()
    val conf = WsWillBoundConf()
    private var mWsMsgRunnable: WsMsgRunnable? = null
    init {
        initConfThread()
    }

    fun offer(stickMsg: StickMsg){
        mStickMsgProcessLinkedBlockingDeque.offer(stickMsg)
    }

    private fun initConfThread() {
        if (mThread == null) {
            mWsMsgRunnable = WsMsgRunnable()
            mThread = Thread(mWsMsgRunnable, "WsMsgProcess")
            mThread!!.start()
        }
    }

    class WsMsgRunnable : Runnable {
        override fun run() {
            while (true) {
                if (mStickMsgProcessLinkedBlockingDeque.size > 0) {
                    onMessage(mStickMsgProcessLinkedBlockingDeque.take())
                    Thread.sleep(50)
                } else {
                    Thread.sleep(100)
                }
            }
        }
    }

    /**
     * onMessage
     * @param stickMsg StickMsg
     */
    private fun onMessage(stickMsg: StickMsg?) {
        // Exceptions from solveWsMsg are caught here so that one bad message does not stop the
        // worker loop.
        try {
            stickMsg?.let {
                conf.solveWsMsg(stickMsg)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            L.dw("平台消息错误-> ${e.message}")
            L.writeException(e)
        }
    }
}
