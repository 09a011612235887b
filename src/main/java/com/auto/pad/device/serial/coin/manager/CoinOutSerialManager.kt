/*
 * Drives a coin-dispensing device over a serial link. Five seconds after first use, and only if
 * POS is enabled in the config, one thread opens the connection and starts a 5-second watchdog,
 * and a second thread drains a queue of requests into the serial client. Device replies come back
 * through iSerialActionListener, which updates the connection and login flags, handles login and
 * coin-out results in onCmdResultCallBack, and then broadcasts every reply to all subscribers.
 * Until a login reply arrives, every queued command except login is dropped.
 */
package com.auto.pad.device.serial.coin.manager

import com.auto.pad.callback.BaseInterface
import com.auto.pad.device.serial.coin.client.CoinOutSerialClient
import com.auto.pad.device.serial.coin.cmd.CMDCoinOutEnum
import com.auto.pad.device.serial.coin.cmd.CoinOutCmdBuilder
import com.auto.pad.device.serial.entity.coin.conf.CoinOutConf
import com.auto.pad.device.serial.entity.coin.conf.CoinOutMessageConf
import com.auto.pad.device.serial.entity.coin.req.CoinOutMessageReq
import com.auto.pad.device.serial.iInterface.serial.ISerialActionListener
import com.auto.pad.manager.ConfigManager
import com.auto.pad.manager.DepositSituationManager
import com.auto.pad.manager.EventManager
import com.auto.pad.net.manager.AlarmManager
import com.auto.pad.utils.DataHelper
import com.auto.pad.utils.L
import com.auto.pad.utils.RxTimer
import com.blankj.utilcode.util.GsonUtils
import java.util.concurrent.LinkedBlockingDeque

/**
 * 串口通讯
 */
object CoinOutSerialManager {
    const val ACTION = "CoinOutSerialManager-CMD_Cash"
    const val TAG = "CoinOutSerialManager-"

    private val mCashSerialClient = CoinOutSerialClient()

    private val mWriteLinked: LinkedBlockingDeque<CoinOutMessageReq> = LinkedBlockingDeque()

    /**
     * Expected coin count for the current refund. It is compared with the reported count when a
     * coin-out result arrives and is then reset to 0, as is onlyCode.
     */
    var mTargetRefund: Int = 0
    var onlyCode: Long = 0

    /**
     * Only logs. The connection is really set up by createConnection, which SerialThreadRunnable
     * runs.
     */
    fun initCreate() {
        L.dw("${TAG} createConnection-> 创建连接")
    }

    var isCoinLack = false

    var isConnectStatus = false

    var isLoginStatus = false

    /**
     * Both flags must be true, so a port that is open but not logged in counts as not connected.
     */
    fun isCoinConnectStatus(): Boolean {
        return isConnectStatus && isLoginStatus
    }

    /**
     * The listener is attached before connecting so the success callback is not missed. If no
     * serial address is available, no connect is attempted here and the watchdog in createSerial
     * retries later.
     */
    private fun createConnection() {
        L.dw("${TAG} createConnection-> 创建连接")
        mCashSerialClient.createConnection()
        mCashSerialClient.subscribeSocketAction(iSerialActionListener)
        if (DepositSituationManager.getInstance().getCashDeviceSerialAddressStatus()) {
            connect()
        }
    }

    fun connect() {
        L.dw("${TAG} connect-> 开始连接")
        mCashSerialClient.connect()
    }

    fun disconnect() {
        mCashSerialClient.disconnect()
    }

    private var mLastCmdResultTime:Long = 0
    fun sendCmd(cmdSend: CoinOutMessageReq) {
        // Non-login commands sent before login are discarded with a log line. They are not kept
        // for later, so callers must resend them.
        if (!isLoginStatus && cmdSend.cmd != CMDCoinOutEnum.cmdLogin.cmd) {
            L.dw("退币机，未登录，无法执行指令")
            return
        }
        // Offer on an unbounded deque never blocks the caller. The writer thread sends requests in
        // FIFO order.
        mWriteLinked.offer(cmdSend)
    }

    private val mDispatcherMap = HashMap<String, BaseInterface.OnProductionProgressCallBack<CoinOutMessageConf>?>()

    @Synchronized
    fun subscribe(action: String, callBack: BaseInterface.OnProductionProgressCallBack<CoinOutMessageConf>?) {
        L.d("${TAG}新增观察者-> $action")
        // Subscribing with an action that already exists replaces the earlier callback.
        map[action] = callBack
        L.d("${TAG}subscribe -> 所有观察者->" + GsonUtils.toJson(map.keys))
    }

    @Synchronized
    fun unsubscribe(action: String) {
        L.d("${TAG}移除观察者-> $action")
        map.remove(action)
    }

    /**
     * With a uid, only callbacks whose keys contain it are called. With null, every callback is
     * called. The only call shown passes null.
     */
    private fun dispatchMessage(uid: String?, data: CoinOutMessageConf?) {
        if (uid != null) {
            val dispatcher = getDispatcher(uid)
            if (dispatcher == null) {
                L.d("${TAG}观察者为空")
                return
            }

            for (back in dispatcher) {
                back?.onCmdResultCallBack(data)
            }
        }
        if (uid == null) {
            L.d("${TAG}所有的观察者都发送")
            // The entries are copied under the lock, so callbacks can subscribe or unsubscribe
            // while the loop runs without changing the list it walks.
            for (entry in synchronized(this) { map.entries.toList() }) {
                val back = entry.value
                back?.onCmdResultCallBack(data)
            }
        }
    }

    /**
     * The getter's lock covers only fetching the map reference. subscribe, unsubscribe,
     * getDispatcher and the broadcast copy hold the same lock while they change or read the map;
     * the callbacks run outside it.
     */
    val map: HashMap<String, BaseInterface.OnProductionProgressCallBack<CoinOutMessageConf>?>
        @Synchronized get() = mDispatcherMap

    @Synchronized
    private fun getDispatcher(uid: String): List<BaseInterface.OnProductionProgressCallBack<CoinOutMessageConf>?>? {
        val list = ArrayList<BaseInterface.OnProductionProgressCallBack<CoinOutMessageConf>?>()

        val set = map.keys
        L.d("${TAG}所有观察者->" + GsonUtils.toJson(set))
        // Returns null for an empty map. If no key matches, an empty list comes back and no
        // callback runs.
        if (set.isEmpty()) {
            return null
        }
        for (key in set) {
            // This is a substring match, not equality: uid "pay" matches both "pay-1" and "repay".
            if (key.contains(uid)) {
                list.add(map[key])
            }
        }
        return list
    }

    class SerialThreadRunnable : Runnable {
        override fun run() {
            createConnection() // 连接串口
            createSerial() // 监听串口连接情况
        }
    }

    class WriteThreadRunnable : Runnable {
        override fun run() {
            while (true) {
                try {
                    // The size check keeps take() from blocking, and the 100 ms sleep limits the
                    // thread to at most one request every 100 ms.
                    if (mWriteLinked.size > 0) {
                        val req: CoinOutMessageReq = mWriteLinked.take()
                        mCashSerialClient.upMessage(req)
                    }
                    Thread.sleep(100)
                } catch (e: java.lang.Exception) {
                    L.dw("${TAG}写消息线程异常-> ${e.message}")
                    L.writeException(e.stackTrace)
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * 监测串口连接情况
     */
    private fun createSerial() {
        // Every 5 s this reconnects if the port is closed and an address exists. If the port is
        // open but not logged in, it queues another login request.
        RxTimer.getInstance().interval("${TAG}CreateSerial", 5000) { number: Long ->
            L.d("${TAG}Serial-> 监测串口连接状态 -> $isConnectStatus, ${DepositSituationManager.getInstance().getCashDeviceAddress()?.absolutePath}")
            if (!isConnectStatus) {
                if (DepositSituationManager.getInstance().getCashDeviceSerialAddressStatus()) {
                    connect()
                } else {
                    L.dw("${TAG}Serial-> 暂无可用串口地址")
                }
            } else {
                if (!isLoginStatus) sendCmd(CoinOutCmdBuilder.buildLogin())
            }
            // The timer lambda needs a return value, and null is returned.
            null
        }
    }

    private val iSerialActionListener: ISerialActionListener<CoinOutMessageConf> = object : ISerialActionListener<CoinOutMessageConf> {
        override fun onSocketConnSuccess() {
            isConnectStatus = true
            L.d("${TAG}Serial-> open Serial Success")
            // Login is requested as soon as the port opens. isLoginStatus becomes true only when
            // the device answers.
            sendCmd(CoinOutCmdBuilder.buildLogin())
        }

        override fun onSocketConnFail() {
            isConnectStatus = false
            isLoginStatus = false
            L.d("${TAG}Serial-> conn fail")
        }

        override fun onSocketDisconnect() {
            isConnectStatus = false
            isLoginStatus = false
            L.d("${TAG}Serial-> close Serial")
        }

        override fun onSocketResponse(readData: CoinOutMessageConf) {
            try {
                // Any reply marks the link as connected, even if the connect callback was missed.
                isConnectStatus = true
                onCmdResultCallBack(readData)
            } catch (e: Exception) {
                L.dw("onSocketResponse Error: ${e.message}")
                L.writeException(e)
            } finally {
                // In finally, so subscribers still get the reply when handling it throws.
                dispatchMessage(null, readData)
            }
        }
    }


    private fun onCmdResultCallBack(messageConf: CoinOutMessageConf?) {
        L.d(TAG + "onCmdResultCallBack->>>" + messageConf)
        if (messageConf == null) {
            return;
        }
        val cmdCMD = messageConf.cmdCMD;
        if (cmdCMD != null && cmdCMD == CMDCoinOutEnum.cmdLogin.cmd) {
            L.dw("${TAG}登录响应")
            isLoginStatus = true
        } else if (cmdCMD != null && cmdCMD == CMDCoinOutEnum.cmdCoinOut.cmd) {
            // Sub-command 2 is only an acknowledgement and stops here. Sub-command 3, and any
            // other value, falls through to read the result.
            if (messageConf.cmdCMDSub1 != null && messageConf.cmdCMDSub1 == 2.toByte()) {
                L.d("${TAG}响应出币")
                return
            } else if(messageConf.cmdCMDSub1 != null && messageConf.cmdCMDSub1 == 3.toByte()) {
                L.d("${TAG}出币结果上报 实际出币数: ")
            }
            val conf = messageConf.chainConf as CoinOutConf?
            if (conf != null) {
                L.dw("${TAG}出币结果上报 实际出币数: ${GsonUtils.toJson(conf)}");
                L.dw("${TAG}做出响应，onlyCode-> ${DataHelper.hexToStringFill(conf.onlyCodeByte)}");
                // Reverses the byte order in place before building the acknowledgement. The hex
                // logged just above shows the order before reversal.
                conf.onlyCodeByte.reverse()
                sendCmd(CoinOutCmdBuilder.buildCallback(conf.onlyCodeByte))
                // Example: a target of 10 with 7 reported sets isCoinLack and raises the alarm.
                // With a target of 0, no shortage is ever flagged, and isCoinLack is never cleared
                // here.
                if(conf.coinOutNumber < mTargetRefund) {
                    isCoinLack = true;
                    AlarmManager.onReportAlarm("4511-0000")
                }
                // 退币结果发送
                EventManager.sendCoinRefundResult(mTargetRefund, conf.coinOutNumber, conf.onlyCode)
                // Cleared after the result event so a later result is not compared against a stale
                // target.
                mTargetRefund = 0
                onlyCode = 0
            }
        } else  {
            L.d("${TAG}未知消息")
        }
    }

    /**
     * 发送给定制化命令
     * @param cmdSend CoinOutMessageReq
     */
    fun sendCustomizeCmd(cmdSend: CoinOutMessageReq) {
        // Skips both the login check and the queue, writing straight from the caller's thread. It
        // can run alongside the writer thread.
        mCashSerialClient.upMessage(cmdSend)
    }

    /**
     * Runs on the first access to the object. Creating connections, threads and the watchdog all
     * depend on this delayed start.
     */
    init {
        // 等5秒后，启动
        RxTimer.getInstance().timer("CoinOutSerialManager-TimerStart", 5000) {
            if (ConfigManager.getConfig().isPosEnable) {
                val mSerialRunnable: Runnable = SerialThreadRunnable()
                val mWriteRunnable: Runnable = WriteThreadRunnable()
                Thread(mSerialRunnable, "CoinOut-Serial").start()
                Thread(mWriteRunnable, "CoinOut-Write").start()
            }
            null
        }
    }
}
