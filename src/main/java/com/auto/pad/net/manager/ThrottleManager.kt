/*
 * Limits how often an action runs per key: the first call for a key returns true, and later calls
 * return true only once more than timeout has passed since the last allowed call.
 */
package com.auto.pad.net.manager

import com.auto.pad.utils.DateUtil

/**
 * enName: ThrottleManager
 * des: 节流控制
 */
object ThrottleManager {
    private val mLastAllowedTimes = HashMap<String, Long>()

    fun isCheckThrottleAllow(key: String, timeout: Long): Boolean {
        mLastAllowedTimes[key]?.let {
            // abs also lets a call through when the clock moved back by more than timeout.
            // Example: allowed at 1000 with timeout 1800, a call at 2500 gets false and a call at
            // 2801 gets true.
            return if(Math.abs(DateUtil.engineTime() - it) > timeout) {
                mLastAllowedTimes[key] = DateUtil.engineTime()
                true
            } else {
                false
            }
        }
        mLastAllowedTimes[key] = DateUtil.engineTime()
        return true
    }


    fun isCheckThrottleAllowMillis(key: String, timeout: Long): Boolean {
        mLastAllowedTimes[key]?.let {
            return if(Math.abs(DateUtil.engineTimeMillis() - it) > timeout) {
                mLastAllowedTimes[key] = DateUtil.engineTimeMillis()
                true
            } else {
                false
            }
        }
        mLastAllowedTimes[key] = DateUtil.engineTimeMillis()
        return true
    }
}
