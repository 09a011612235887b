/*
 * Receives every text message the socket service delivers. setWsInter registers this object as the
 * service's processor. Each message first refreshes WsControl's heartbeat time, is then parsed by
 * WSStickMSg, and the parsed result is queued in DoWsConfManager.
 */
package com.auto.pad.net.work

import com.auto.pad.net.manager.DoWsConfManager
import com.auto.pad.net.manager.WSStickMSg
import com.auto.pad.utils.DateUtil
import com.auto.pad.utils.L
import x.xcharger.a.service.ocpp_interface.WsMessageProcessInterface
import x.xcharger.a.service.ocpp_interface.WsServiceInterface

class WsMessageProcess : WsMessageProcessInterface {

    val TAG = WsMessageProcess::class.java.name

    val PONG = "pong"


    companion object {
        val instances: WsMessageProcess by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            WsMessageProcess()
        }
    }

    private var mWsInter: WsServiceInterface? = null

    fun setWsInter(wsInter: WsServiceInterface?) {
        L.d("Ws通讯  - setWsInter（）")
        mWsInter = wsInter
        // Needs a non-null service; a null argument is stored and then throws here.
        wsInter!!.respondMessageProcess(this@WsMessageProcess)
    }


    override fun onMessageResponse(message: String) {
        // Every incoming message counts toward the heartbeat timeout, even one that later fails to
        // parse.
        WsControl.setHeartTime(DateUtil.secondTime())
        L.dw("Backend DoMessage-> $message")

        // Messages that parse to null are dropped without being queued.
        val msgModel = WSStickMSg.analysisMsg(message) ?: return

        DoWsConfManager.offer(msgModel)

    }

}
