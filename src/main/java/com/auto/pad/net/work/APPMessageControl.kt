/*
 * Provides one lazily created singleton, built under a lock on first access, that carries a shared
 * Gson and a settable web-socket service reference.
 */
package com.auto.pad.net.work

import com.google.gson.Gson
import x.xcharger.a.service.ocpp_interface.WsServiceInterface

class APPMessageControl {

    val mGson: Gson = Gson()

    private var mWsInter: WsServiceInterface? = null

    fun setWsInter(wsInter: WsServiceInterface?) {
        mWsInter = wsInter
    }


    companion object {
        val instances: APPMessageControl by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            APPMessageControl()
        }
    }

}
