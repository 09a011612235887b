/*
 * Wraps the web-socket service reference to send text to the server and close the connection, and
 * runs a repeating heartbeat timer. While the service reports a connection, each tick sends a
 * heartbeat request. A tick instead marks the connection down once the last incoming message,
 * recorded through setHeartTime, is older than three loop periods.
 */
package com.auto.pad.net.work

import com.auto.pad.constant.MessageEnum
import com.auto.pad.constant.WsMsgAction
import com.auto.pad.model.msg.BaseReq
import com.auto.pad.utils.DateUtil
import com.auto.pad.utils.L
import com.auto.pad.utils.RxTimer
import com.blankj.utilcode.util.GsonUtils
import java.util.UUID
import x.xcharger.a.service.ocpp_interface.WsServiceInterface

object WsControl{
    private var mWsInter: WsServiceInterface? = null

    /**
     * Time of the last received message in DateUtil.secondTime() units; zero means nothing
     * received yet, which skips the timeout check.
     */
    private var heartLastTime = 0L
    private var heartLoopTime = 10
    /**
     * Timeout threshold, set by startHeartbeat to three times the loop period.
     */
    private var heartOverTime = 0


    /**
     * 主动关闭连接
     */
    fun closeConnect() {
        // Throws if no service has been set yet.
        mWsInter!!.closeConnect()
    }

    fun setWsInter(wsInter: WsServiceInterface?) {
        mWsInter = wsInter
    }

    fun setHeartTime(heartTime: Long) {
        heartLastTime = heartTime
    }

    /**
     * 向主服务发送消息
     */
    fun sendMsgToSer(msg: String) {
        mWsInter?.sendMsgToSer(null, null, msg)
    }


    /**
     * 启动心跳
     */
    fun startHeartbeat(loopTime: Int) {
        heartLoopTime = loopTime
        // Periods below 10 are raised to 10, so 5 gives a 10 s loop and a 30 s timeout.
        if (loopTime < 10)
            heartLoopTime = 10
        heartOverTime = 3 * heartLoopTime

        L.d("启动心跳 heartLoopTime ->"+heartLoopTime)

        // The interval is passed in milliseconds (period × 1000), under the timer key "Heartbeat".
        RxTimer.getInstance().interval("Heartbeat", (heartLoopTime * 1000).toLong()) {

            if (mWsInter!!.isConnect()) {

                if (heartLastTime > 0 && DateUtil.secondTime() - heartLastTime > heartOverTime) {
                    mWsInter!!.setConnect(false)
                } else {
                    val msgId = UUID.randomUUID().toString()
                    val conf = BaseReq(msgId,
                        MessageEnum.HEARTBEAT_CLIENT.msg, WsMsgAction.HEARTBEAT.action, null,null)

                    val message = GsonUtils.toJson(conf)
                    sendMsgToSer(message)
                }
            }
        }
    }

}
