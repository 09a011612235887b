package com.auto.pad.net.manager

import com.auto.pad.utils.DateUtil

/**
 * enName: ThrottleManager
 * des: 节流控制
 */
object ThrottleManager {
    private val mCallbacks = HashMap<String, Long>()

    /**
     * The first call for a key returns true. Later calls return true only once more than timeout
     * has passed. For example, with last 1000 and timeout 1800, 2800 gives false and 2801 gives
     * true.
     */
    fun isCheckThrottleAllow(indicate: String, timeout: Long): Boolean {
        mCallbacks[indicate]?.let {
            return if(Math.abs(DateUtil.engineTime() - it) > timeout) {
                mCallbacks[indicate] = DateUtil.engineTime()
                true
            } else {
                false
            }
        }
        mCallbacks[indicate] = DateUtil.engineTime()
        return true
    }


    fun isCheckThrottleAllowMillis(indicate: String, timeout: Long): Boolean {
        mCallbacks[indicate]?.let {
            return if(Math.abs(DateUtil.engineTimeMillis() - it) > timeout) {
                mCallbacks[indicate] = DateUtil.engineTimeMillis()
                true
            } else {
                false
            }
        }
        mCallbacks[indicate] = DateUtil.engineTimeMillis()
        return true
    }
}
