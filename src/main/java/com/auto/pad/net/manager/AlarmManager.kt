/*
 * Keeps the current device fault code and reports new codes to the platform in the background.
 * addAlarm checks each incoming code against mAlarmCode and queues only changed codes. A thread
 * started when the object is first used takes codes off the deque and sends each one through
 * onReportAlarm to the presenter. The presenter callbacks put mAlarmCode back on the deque when a
 * report fails, so the caller's thread, the worker and the callbacks all share mAlarmCode and the
 * deque.
 */
package com.auto.pad.net.manager

import android.annotation.SuppressLint
import com.auto.pad.manager.EventManager
import com.auto.pad.model.net.base.BaseBean
import com.auto.pad.model.net.body.AlarmBody
import com.auto.pad.mvp.contract.BaseContract
import com.auto.pad.mvp.presenter.AlarmReportPresenter
import com.auto.pad.utils.L
import com.auto.pad.utils.XCSetting
import java.util.concurrent.LinkedBlockingDeque

object AlarmManager : BaseContract.AlarmReportView {
    /**
     * Marks the no-fault state; addAlarm handles it like an empty code, except that it also sends
     * a change event.
     */
    val NO_ERROR = "0000-0000"

    //    初始化时默认没有故障
    var mAlarmCode = NO_ERROR
    var mAlarmCodeReport: String? = null

    @SuppressLint("StaticFieldLeak")
    private val mAlarmReportPresenter: BaseContract.AlarmReportPresenter = AlarmReportPresenter(this)

    private var mAlarmMessageRunnable: AlarmMessageRunnable? = null
    private var mThread: Thread? = null
    private val mAlarmLinkedBlockingDeque = LinkedBlockingDeque<String>()

    /**
     * 添加故障码
     * 空值或NO_ERROR表示故障恢复并清空队列，与当前故障码相同则不重复添加
     * @param message 故障码
     */
    fun addAlarm(message: String?) {
        // Example: with E1 current, addAlarm(null) sets the code back to NO_ERROR and drops any
        // queued reports, but unlike the NO_ERROR branch below it sends no change event.
        if (message.isNullOrEmpty()) {
            if(ThrottleManager.isCheckThrottleAllow("AlarmResumeByNull",1800)){
                L.dw("故障恢复(${mAlarmCode})")
            }
            mAlarmCode = NO_ERROR
            mAlarmLinkedBlockingDeque.clear()
            return
        } else if(mAlarmCode == message){
            if(ThrottleManager.isCheckThrottleAllow("AlarmRepeat",1800)){
                L.dw("故障重复(${mAlarmCode}), 不添加到消息队列")
            }
            return
        } else if (message == NO_ERROR) {
            if(ThrottleManager.isCheckThrottleAllow("AlarmResumeByResume",1800)) {
                L.dw("故障恢复(${mAlarmCode})")
            }
            mAlarmCode = message
            mAlarmLinkedBlockingDeque.clear()
            EventManager.sendDeviceAlarmChange()
            return
        }
        mAlarmCode = message
        EventManager.sendDeviceAlarmChange()
        mAlarmLinkedBlockingDeque.offer(message)
    }

    @SuppressLint("CheckResult")
    private fun initThread() {
        if (mThread == null) {
            mAlarmMessageRunnable = AlarmMessageRunnable()
            mThread = Thread(mAlarmMessageRunnable, "AlarmMessageProcess")
            mThread!!.start()
        }
    }

    /**
     * 上报故障
     * @param alarmCode String
     */
    fun onReportAlarm(alarmCode: String) {
        val body = AlarmBody()
        val deviceId = XCSetting.getDeviceToken()
        // Without a device token the code is dropped, not queued again.
        if(deviceId.isNullOrEmpty()){
            if(ThrottleManager.isCheckThrottleAllow("deviceTokenEmpty",1800))
                L.dw("设备Id为空,暂不上报")
            return
        }
        body.setFacilityId(deviceId)
        body.setBreakdownCode(alarmCode)
        mAlarmReportPresenter.reportAlarm(body)
    }

    class AlarmMessageRunnable : Runnable {
        override fun run() {
            while (true) {
                try {
                    // If another thread clears the deque between the size check and take, take
                    // blocks until the next offer.
                    if (mAlarmLinkedBlockingDeque.size > 0) {
                        onReportAlarm(mAlarmLinkedBlockingDeque.take())
                        Thread.sleep(10)
                    } else {
                        Thread.sleep(100)
                    }
                } catch (e: Exception) {
                    L.dw("Alarm-> ${e.message}")
                    L.writeException(e)
                }
            }
        }
    }

    override fun onReportAlarmFail(code: Int, msg: String?) {
        L.dw("故障上报 Error--> error:$code, msg:$msg")
        // Queues the current code again, which may be newer than the code whose report failed.
        if(!mAlarmCode.isNullOrEmpty() && mAlarmCode != NO_ERROR){
            L.dw("故障上报失败 - code-> 2  重新把故障添加到队列中:$mAlarmCode")
            mAlarmLinkedBlockingDeque.offer(mAlarmCode)
        }
    }

    override fun onReportAlarmSuccess(bean: BaseBean?) {
        bean!!.let {
            // Only a body code of 200 counts as success; any other code queues the current fault
            // again.
            if (it.code == 200) {
                L.dw("故障上报成功->${it.msg}")
            } else {
                L.dw("故障上报失败 - code->${it.code}, msg->${it.msg}")
                if(!mAlarmCode.isNullOrEmpty() && mAlarmCode != NO_ERROR){
                    L.dw("故障上报失败 - code-> 1 重新把故障添加到队列中:$mAlarmCode")
                    mAlarmLinkedBlockingDeque.offer(mAlarmCode)
                }
            }
        }
    }

    override fun showLoadingView() {

    }

    override fun hideLoadingView() {

    }

    init {
        initThread()

    }

}
