/*
 * Runs one POS serial link from a singleton. Three seconds after first use, if the config enables
 * POS, it starts two threads. One opens the connection and schedules the reconnect and heartbeat
 * timers; the other drains a queue of outgoing requests to the client. Device replies arrive
 * through the listener built in init, which marks the link connected and records the time. It then
 * lets onCmdResultCallBack queue any reply the device expects, and finally passes the message to
 * every subscribed callback. sendCmd queues commands for ordered, paced writing, while
 * sendCustomizeCmd writes straight to the client.
 */
package com.auto.pad.device.serial.pos.manager

import com.auto.pad.base.AppData
import com.auto.pad.callback.BaseInterface
import com.auto.pad.device.serial.entity.pos.conf.CoinAmountReportConf
import com.auto.pad.device.serial.entity.pos.conf.POSAmountReportConf
import com.auto.pad.device.serial.entity.pos.conf.PosMessageConf
import com.auto.pad.device.serial.entity.pos.req.PosMessageReq
import com.auto.pad.device.serial.iInterface.serial.ISerialActionListener
import com.auto.pad.device.serial.pos.client.POSSerialClient
import com.auto.pad.device.serial.pos.cmd.CMDPosEnum
import com.auto.pad.device.serial.pos.cmd.PosCmdBuilder
import com.auto.pad.manager.ConfigManager
import com.auto.pad.manager.DepositSituationManager
import com.auto.pad.utils.DataHelper
import com.auto.pad.utils.DateUtil
import com.auto.pad.utils.L
import com.auto.pad.utils.RxTimer
import com.blankj.utilcode.util.GsonUtils
import java.util.concurrent.LinkedBlockingDeque

object POSSerialManager {
    private val mPOSSerialClient: POSSerialClient = POSSerialClient()

    /**
     * Filled by sendCmd from any thread and emptied only by the write loop, so queued commands go
     * out in the order they were offered.
     */
    private val mWriteLinked: LinkedBlockingDeque<PosMessageReq> = LinkedBlockingDeque()
    /**
     * Keyed by action string; a value may be null, and null callbacks are skipped when a message
     * is dispatched.
     */
    private val mDispatcherMap: HashMap<String, BaseInterface.OnProductionProgressCallBack<PosMessageConf>?> = hashMapOf()
    private var iSerialActionListener: ISerialActionListener<PosMessageConf>
    const val TAG = "POSSerialManager-"
    const val ACTION = "${TAG}CMD_POS"
    /**
     * Refreshed on every device reply; the heartbeat compares it with DateUtil.engineTime() to
     * decide whether a status query is due.
     */
    private var mLastCmdResultTime: Long = 0
    @Volatile
    var isConnectStatus = false
    init {
        // Fires once; when isPosEnable is false, neither thread starts, so nothing connects and
        // queued commands are never written.
        RxTimer.getInstance().timer("${TAG}TimerStart", 3000) {
            if (ConfigManager.getConfig().isPosEnable) {
                Thread(SerialThreadRunnable(), "POS-Serial").start()
                Thread(WriteThreadRunnable(), "POS-Write").start()
            }
        }
        iSerialActionListener = object : ISerialActionListener<PosMessageConf> {
            override fun onSocketConnSuccess() {
                isConnectStatus = true
                L.d("${TAG}Serial-> open Serial Success")
            }

            override fun onSocketConnFail() {
                isConnectStatus = false
                L.d("${TAG}Serial-> conn fail")
            }

            override fun onSocketDisconnect() {
                isConnectStatus = false
                L.d("${TAG}Serial-> close Serial")
            }

            override fun onSocketResponse(readData: PosMessageConf) {
                // The finally block makes sure subscribers still get the reply even if
                // onCmdResultCallBack throws, for example on a bad cast of chainConf.
                try {
                    isConnectStatus = true
                    mLastCmdResultTime = DateUtil.engineTime()
                    onCmdResultCallBack(readData)
                } catch (e: Exception) {
                    L.dw("onSocketResponse Error: ${e.message}")
                    L.writeException(e)
                } finally {
                    // A null uid broadcasts the reply to all subscribers rather than to matching
                    // actions.
                    dispatchMessage(null, readData)
                }
            }
        }
    }

    fun initCreate() {
        L.dw("${TAG} initCreate")
    }

    private fun createConnection() {
        L.dw("${TAG} createConnection-> 创建连接")
        mPOSSerialClient.createConnection()
        mPOSSerialClient.subscribeSocketAction(iSerialActionListener)
        // Connects at once only when a device address is available; otherwise the createSerial
        // interval keeps retrying.
        if (DepositSituationManager.getInstance().posDeviceSerialAddressStatus) {
            connect()
        }
    }

    fun connect() {
        L.dw("${TAG} connect-> 开始连接")
        mPOSSerialClient.connect()
    }
    fun disconnect() {
        mPOSSerialClient.disconnect()
    }

    /**
     * Returns immediately; the write loop sends one queued item per 100 ms pass.
     */
    fun sendCmd(cmdSend: PosMessageReq) {
        mWriteLinked.offer(cmdSend)
    }

    /**
     * Each action keeps only one callback, and a second subscribe with the same action replaces
     * the first. Subscribing, unsubscribing and reading the map for a dispatch all hold this
     * object's lock; the callbacks run outside it.
     */
    @Synchronized
    fun subscribe(action: String, callBack: BaseInterface.OnProductionProgressCallBack<PosMessageConf>?) {
        L.d("${TAG}新增观察者-> $action")
        getMap()[action] = callBack
        L.d("${TAG}subscribe -> 所有观察者->${GsonUtils.toJson(getMap().keys)}")
    }

    @Synchronized
    fun unsubscribe(action: String) {
        L.d("${TAG}移除观察者-> $action")
        getMap().remove(action)
    }

    @Synchronized
    fun getMap(): HashMap<String, BaseInterface.OnProductionProgressCallBack<PosMessageConf>?> {
        return mDispatcherMap
    }

    private fun dispatchMessage(uid: String?, data: PosMessageConf?) {
        if (uid == null) {
            L.d("${TAG}所有的观察者都发送")
            // The values are copied under the lock so callbacks can subscribe or unsubscribe
            // without disturbing this iteration.
            synchronized(this) { getMap().values.toList() }.forEach { u ->
                u?.onCmdResultCallBack(data)
            }
            return
        }
        // getDispatcher returns null only when there are no subscribers at all; an empty list
        // means none matched.
        val dispatcher = getDispatcher(uid) ?: run {
            L.d("${TAG}观察者为空")
            return
        }
        dispatcher.forEach {
            it?.onCmdResultCallBack(data)
        }
    }

    @Synchronized
    private fun getDispatcher(uid: String): List<BaseInterface.OnProductionProgressCallBack<PosMessageConf>?>? {
        val lists: MutableList<BaseInterface.OnProductionProgressCallBack<PosMessageConf>?> = mutableListOf()
        val set: Set<String> = getMap().keys
        L.d("${TAG}所有观察者->${GsonUtils.toJson(set)}")
        if (set.isEmpty()) {
            return null
        }
        set.forEach {
            // This is a substring match, so uid "PAY" selects both "PAY" and "CMD_PAY_1", and
            // several callbacks can run.
            if (it.contains(uid)) {
                lists.add(getMap()[it])
            }
        }
        return lists
    }

    private fun createSerial() {
        // Every 5000 ms, while not connected, retries connect if an address exists, otherwise only
        // logs.
        RxTimer.getInstance().interval("${TAG}CreateSerial", 5000) {
            L.d("${TAG}Serial-> 监测串口连接状态 -> $isConnectStatus, ${DepositSituationManager.getInstance().posDeviceAddress?.absolutePath}")
            if (!isConnectStatus) {
                if (DepositSituationManager.getInstance().posDeviceSerialAddressStatus) {
                    connect()
                } else {
                    L.dw("${TAG}Serial-> 暂无可用串口地址")
                }
            }
        }
    }

    private fun checkHeartbeat() {
        RxTimer.getInstance().intervalAsynchronous("PosHeartbeatInterval", 5000) {
            if (!isConnectStatus) {
                return@intervalAsynchronous
            }
            // 重发指令：关闭纸币收款通道
            if(!AppData.isOpenCollection && AppData.isOpenCollection!=AppData.isCurrentCollection){
                L.dw("${TAG}重发指令：关闭纸币收款通道")
                sendCmd(PosCmdBuilder.buildSettingPaperMoneyClose())
                Thread.sleep(200)
            }


            // Queues a status query once more than 29 units of engine time pass without a reply;
            // abs keeps a backwards clock step from suppressing it.
            if (Math.abs(DateUtil.engineTime() - mLastCmdResultTime) > 29) {
                sendCmd(PosCmdBuilder.buildStatus())
            }
        }
    }

    private fun onCmdResultCallBack(messageConf: PosMessageConf?) {
        L.d("${TAG}onCmdResultCallBack->>>$messageConf")
        messageConf ?: return

        when (messageConf.cmdCMDSub2) {
            CMDPosEnum.cmdStatus.cmd -> {
                L.d("${TAG}状态查询响应")
            }
            CMDPosEnum.cmdSettingPaperMoney.cmd -> {
                L.d("${TAG}设置纸钞数据响应")
                // 开始收款指令
                L.d("${TAG}发送开启收款")
                // An acknowledged paper-money setting is always followed by a collect request with
                // argument 0.
                sendCmd(PosCmdBuilder.buildApplyCollectMoney(0))
            }
            CMDPosEnum.cmdApplyCollectMoney.cmd -> {
                L.d("${TAG}申请扣款响应")
            }
            CMDPosEnum.cmdStopCollectMoney.cmd -> {
                L.d("${TAG}停止收款响应")

            }
            CMDPosEnum.cmdCallbackAmountReport.cmd -> {
                L.d("${TAG}金额主动上报（代表扣款成功），需要做出响应")
                // A chainConf of another type throws here, which the listener's try block catches.
                val conf = messageConf.chainConf?.let { it as POSAmountReportConf }
                conf?.let {
                    L.d("${TAG}做出响应，onlyCode-> ${DataHelper.hexToStringFill(it.onlyCodeByte)}")
                    // Reverses the array in place, so subscribers receiving this same conf
                    // afterwards see the reversed bytes, e.g. 01 02 03 becomes 03 02 01.
                    it.onlyCodeByte.reverse()
                    sendCmd(PosCmdBuilder.buildCallbackAmountReport(it.onlyCodeByte))
                }

            }
            CMDPosEnum.cmdCallbackAmountReportCoin.cmd -> {
                L.d("${TAG}硬币数据上报")
                val conf = messageConf.chainConf?.let { it as CoinAmountReportConf }
                conf?.let {
                    // Only logs; no reply is sent for coin reports.
                    if (it.codeCoin == "FFDFFF") {
                        L.d("${TAG}一次投币")
                    }
                }
            }

            else -> {
                L.d("${TAG}未知消息")
            }
        }
    }

    class SerialThreadRunnable : Runnable {
        override fun run() {
            // The connection and listener subscription come first, then the reconnect and
            // heartbeat timers are scheduled on top of it.
            createConnection() // 创建串口连接
            createSerial()
            checkHeartbeat() // 检测心跳
        }
    }

    class WriteThreadRunnable : Runnable {
        override fun run() {
            while (true) {
                try {
                    // 每次最多发送一条消息，然后等待 100ms
                    if (mWriteLinked.size > 0) {
                        val take: PosMessageReq = mWriteLinked.take()

                        mPOSSerialClient.upMessage(take)
                    }
                    Thread.sleep(100)
                } catch (e: Exception) {
                    L.dw("${TAG}写消息线程异常-> ${e.message}")
                    L.writeException(e.stackTrace)
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Skips the queue and its 100 ms pacing, writing on the caller's thread, possibly alongside a
     * queued write.
     */
    fun sendCustomizeCmd(cmdSend: PosMessageReq) {
        mPOSSerialClient.upMessage(cmdSend)
    }
}
