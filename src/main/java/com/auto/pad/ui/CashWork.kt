/*
 * Runs one cash payment session over serial devices: onCreate opens the coin acceptor, subscribes
 * to POS replies and starts timers that send the note-setting and coin-receive commands, and
 * onDestroy undoes each of those steps. Every POS reply flows into progressCallBack, which adds
 * coin pulses and reported note amounts to mRealityPayment and reports the running total to the
 * listener. Once the total reaches targetAmount, collection is switched off through the shared
 * AppData flags and coin polling stops. isRefundInterceptor then decides whether coins must be
 * paid back before onPaymentComplete is called. onCreate must be paired with onDestroy, since the
 * timers and the subscription live in shared singletons keyed by the tag strings held here.
 */
package com.auto.pad.ui

import com.auto.pad.base.AppData
import com.auto.pad.callback.BaseInterface
import com.auto.pad.device.serial.acm.manager.ACMSerialManager
import com.auto.pad.device.serial.coin.cmd.CoinOutCmdBuilder
import com.auto.pad.device.serial.coin.manager.CoinOutSerialManager
import com.auto.pad.device.serial.entity.pos.conf.CoinAmountReportConf
import com.auto.pad.device.serial.entity.pos.conf.POSAmountReportConf
import com.auto.pad.device.serial.entity.pos.conf.PosMessageConf
import com.auto.pad.device.serial.pos.cmd.CMDPosEnum
import com.auto.pad.device.serial.pos.cmd.PosCmdBuilder
import com.auto.pad.device.serial.pos.manager.POSSerialManager
import com.auto.pad.manager.ConfigManager
import com.auto.pad.manager.EventManager
import com.auto.pad.utils.DataHelper
import com.auto.pad.utils.L
import com.auto.pad.utils.RxTimer
import com.blankj.utilcode.util.GsonUtils

import java.util.UUID

import serial.utils.ACMCmdBuilder

class CashWork(
    // 产品需要的金额
    val targetAmount: Int,

    val listener: CashWorkListener?
) {


    // 回调接口
    interface CashWorkListener {

        //支付取消
        fun onPaymentCancel(targetAmount: Int)

        // 现金支付完成
        fun onPaymentComplete(
            // 产品需要的金额
            targetAmount: Int,
            // 实际付款金额
            realityPayment: Int,
            // 支付凭证
            onlyCodeByte: String?
        )

        // 现金支付实时金额
        fun onPaymentReality(targetAmount: Int, realityPayment: Int)
    }

    /**
     * 实际付款金额
     */
    var mRealityPayment = 0

    /**
     * 实际已退币
     */
    var mCoinReality = 0

    /**
     * Subscription key for POSSerialManager; subscribe and unsubscribe must use this same string.
     */
    private val ACTION = "CashWork, CMD_POS"

    /**
     * Tag shared by the first delayed coin command and the 3 s poll in checkCoin, so cancelling it
     * stops whichever is active.
     */
    private val ACTION_INTERVAL = "action_interval_send"
    /**
     * Tag for the one-second resend loop of the paper-money setting command.
     */
    private val ACTION_INTERVAL_CHECK_SETTING_CMD = "action_interval_send_CheckSettingCMD"

    fun onCreate() {
        ACMSerialManager.getInstance().sendCmd(ACMCmdBuilder.buildCmdCoinOpen())

        // Subscribing before any POS command is sent lets the replies to those commands reach
        // progressCallBack.
        POSSerialManager.subscribe(ACTION, progressCallBack)
        // Reset so the resend loop below treats the setting command as not yet accepted;
        // isOpenCollection is raised right after the first send.
        AppData.isCurrentCollection = false
        POSSerialManager.sendCmd(PosCmdBuilder.buildSettingPaperMoney())
        AppData.isOpenCollection = true
        // After 500 ms sends one coin-receive command, then hands over to checkCoin for repeated
        // sends under the same tag.
        RxTimer.getInstance().timer(ACTION_INTERVAL, 500) {
            L.dw("BuildCoin, SendCMD")
            POSSerialManager.sendCmd(PosCmdBuilder.buildCoin())  // 收硬币
            checkCoin()
        }
        RxTimer.getInstance().intervalSync(
            ACTION_INTERVAL_CHECK_SETTING_CMD, 1_000
        ) {
            // Resends the paper-money setting each second while collection is open and
            // isCurrentCollection is still false. As soon as either flag changes the loop cancels
            // itself, which includes the moment a payment reaches its target and isOpenCollection
            // is cleared.
            if (AppData.isOpenCollection && !AppData.isCurrentCollection) {
                L.dw("重发指令：设置纸钞数据")
                POSSerialManager.sendCmd(PosCmdBuilder.buildSettingPaperMoney())
            } else {
                L.dw("指令设置成功，释放检查任务")
                RxTimer.getInstance().cancel(ACTION_INTERVAL_CHECK_SETTING_CMD)
            }
        }
    }

    /**
     * Reuses ACTION_INTERVAL, so the poll keeps running until onDestroy or a reached target
     * cancels that tag.
     */
    private fun checkCoin() {
        // 开启定时器，判断是否有硬币接收
        RxTimer.getInstance().intervalSync(
            ACTION_INTERVAL, 3_000
        ) {
            L.dw("BuildCoin, SendCMD")
            POSSerialManager.sendCmd(PosCmdBuilder.buildCoin())  // 收硬币
        }
    }

    fun onDestroy() {
        // Stops everything onCreate started: closes the coin acceptor, cancels both timer tags and
        // drops the POS subscription.
        ACMSerialManager.getInstance().sendCmd(ACMCmdBuilder.buildCmdCoinClose())
        RxTimer.getInstance().cancel(ACTION_INTERVAL_CHECK_SETTING_CMD)
        // 停止尝试收币任务
        RxTimer.getInstance().cancel(ACTION_INTERVAL)
        POSSerialManager.unsubscribe(ACTION)
    }


    /**
     * Handles each POS reply; replies without cmdCMDSub2 and unlisted sub-commands are ignored,
     * and the collect-apply and paper-money-setting acknowledgements only log.
     */
    private val progressCallBack = BaseInterface.OnProductionProgressCallBack<PosMessageConf> {
        L.d("Cash: payment onCmdResultCallBack->>>${it}")
        if (it?.cmdCMDSub2 != null) {
            when (it.cmdCMDSub2) {
                CMDPosEnum.cmdApplyCollectMoney.cmd -> {
                    L.dw("Cash: 申请收款响应, 等待上报收款金额")
                }
                CMDPosEnum.cmdSettingPaperMoney.cmd//设置纸钞数据
                -> {
                    L.dw("设置纸钞数据 响应")
                }
                CMDPosEnum.cmdCallbackAmountReportCoin.cmd -> {
                    L.dw("Cash: 硬币脉冲")
                    val chainConf = it.chainConf as CoinAmountReportConf?
                    L.dw("Cash: chainConf, ${GsonUtils.toJson(chainConf)}")
                    if (chainConf != null) {
                        // A coin report counts only when codeCoin equals the one value checked,
                        // adding a fixed 100 per report; a null conf or any other code leaves the
                        // total unchanged.
                        if (chainConf.codeCoin == "FFDFFF") {
                            mRealityPayment += 100
                            listener?.onPaymentReality(targetAmount, mRealityPayment)
                            L.dw("Cash:现金支付, 硬币。 应收:${targetAmount}, 实收:${mRealityPayment}")
                            // Example: targetAmount 250 needs three such reports; after the second
                            // the total is 200 and the method returns to wait, after the third it
                            // is 300 and collection closes with 50 overpaid.
                            if (mRealityPayment < targetAmount) {
                                L.dw("Cash:现金支付, 硬币, 金额不足, 等待继续支付。应收:${targetAmount}, 实收: $mRealityPayment")
                                return@OnProductionProgressCallBack
                            } else {
                                L.dw("Cash:关闭纸币收款通通道")
                                // Clearing isOpenCollection before resending the setting command
                                // is the step the log names as closing the note channel, and it
                                // also ends the resend loop started in onCreate.
                                AppData.isOpenCollection = false
                                POSSerialManager.sendCmd(PosCmdBuilder.buildSettingPaperMoney())
                                // Stops coin polling now that the target is met.
                                RxTimer.getInstance().cancel(ACTION_INTERVAL)

                                // When coins are due, or the coin-out device check fails,
                                // completion is not reported here.
                                if (isRefundInterceptor(mRealityPayment - targetAmount)) {
                                    return@OnProductionProgressCallBack
                                }
                                // Coin completion has no device voucher, so a random UUID string
                                // is passed as onlyCodeByte.
                                listener?.onPaymentComplete(targetAmount, mRealityPayment, UUID.randomUUID().toString())
                            }
                        }

                    }
                }
                CMDPosEnum.cmdCallbackAmountReport.cmd -> {
                    L.dw("Cash:收款金额主动上报,支付成功 -> ${DataHelper.hexToStringFill(it.bodyByteArray)}")
                    val chainConf = it.chainConf as POSAmountReportConf?
                    if (chainConf == null) {
                        L.dw("Cash:收款金额主动上报,收款信息有误(空)")
                        return@OnProductionProgressCallBack
                    }
                    // Adds the reported amount, logged as fen, to the same running total the coin
                    // branch uses, so one payment can mix notes and coins.
                    mRealityPayment += chainConf.amount.toInt()
                    L.dw("Cash:收款金额主动上报,收款金额(分):${chainConf.amount}, 累计支付: $mRealityPayment")
                    listener?.onPaymentReality(targetAmount, mRealityPayment)
                    if (mRealityPayment < targetAmount) {
                        L.dw("Cash:现金支付，金额不足,等待继续支付。应收:${targetAmount},")
                        return@OnProductionProgressCallBack
                    } else {
                        L.dw("Cash:关闭纸币收款通通道")
                        AppData.isOpenCollection = false
                        POSSerialManager.sendCmd(PosCmdBuilder.buildSettingPaperMoney())
                        RxTimer.getInstance().cancel(ACTION_INTERVAL)
                        if (isRefundInterceptor(mRealityPayment - targetAmount)) {
                            return@OnProductionProgressCallBack
                        }
                        L.dw("Cash:现金支付不需要退币, target:$targetAmount, reality:$mRealityPayment")
                        // The note reply's onlyCode becomes the payment voucher.
                        listener?.onPaymentComplete(
                            targetAmount, mRealityPayment, chainConf.onlyCode.toString()
                        )
                    }
                }
                else -> {

                }
            }
        }
    }

    //TODO 优化部分冗余代码
    private fun isRefundInterceptor(overpaid: Int): Boolean {
        // Returns true when at least one coin is due (refund sent, or the device check failed), so
        // the caller skips completion. Returns false when nothing is overpaid, the overpayment is
        // smaller than a coin, or the coins already paid out cover the count.
        if (overpaid > 0) {   //需要退币
            L.dw("Cash:现金支付超过所需金额, target:${targetAmount}, reality:${mRealityPayment}, 退币单位:${ConfigManager.getConfig().coinUnit}")

            //计算退币金额
            val backCoin = (overpaid / (ConfigManager.getConfig().coinUnit * 100)).toInt()
            // Example: with coinUnit 1 and overpaid 250, the count is 250 / 100 = 2 coins; with
            // overpaid 50 it is 0, so this block is skipped and false is returned.
            if (backCoin > 0) {   //需要退币
                L.dw("Cash:退币数量:$backCoin , 已退：${mCoinReality}")
                // Subtracts coins already counted in mCoinReality: with 2 due and 2 already out
                // the result is 0, and false lets the caller report completion.
                val actualBackCoin = backCoin - mCoinReality
                L.dw("Cash:计算后应退币数量:${actualBackCoin}")
                if (actualBackCoin <= 0) return false
                // Stored before the device check because isVerifyCoinOutInterceptor reports this
                // count in its failure event.
                CoinOutSerialManager.mTargetRefund = actualBackCoin
                //验证退币设备，不可用则直接返回
                if (isVerifyCoinOutInterceptor()) return true
                //发送指令，请求退币
                CoinOutSerialManager.sendCmd(CoinOutCmdBuilder.buildCoinOut(actualBackCoin))
                // Returns true after the refund command is sent, so the caller skips
                // onPaymentComplete.
                return true
            }
        }
        return false
    }

    /**
     * 验证硬币出款设备
     */
    private fun isVerifyCoinOutInterceptor(): Boolean {
        // Both failure checks send the refund-result event with the pending count and -1 for the
        // other two values. They then return true, so no coin-out command is sent.
        if (!CoinOutSerialManager.isConnectStatus) {
            L.dw("Cash:硬币设备未连接，无法退币，取消订单")
            EventManager.sendCoinRefundResult(CoinOutSerialManager.mTargetRefund, -1, -1)
            return true
        }
        // Reached only when the device is connected.
        if (CoinOutSerialManager.isCoinLack) {
            L.dw("Cash:硬币不足，无法退币，取消订单")
            EventManager.sendCoinRefundResult(CoinOutSerialManager.mTargetRefund, -1, -1)
            return true
        }
        // Connected and not short of coins, so the refund command may be sent.
        return false
    }

}
