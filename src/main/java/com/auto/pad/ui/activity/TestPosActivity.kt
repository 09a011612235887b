/*
 * Test screen for the POS serial link. In setListener it subscribes a logging callback with
 * POSSerialManager and wires buttons that send status, apply-collect-money, stop-collect and
 * custom amount-report commands built by PosCmdBuilder. It unsubscribes in onDestroy. The
 * ButterKnife-bound lateinit buttons must be bound before setListener runs, or accessing them
 * throws UninitializedPropertyAccessException.
 */
package com.auto.pad.ui.activity

import android.text.TextUtils
import android.widget.Button
import android.widget.EditText
import butterknife.BindView
import com.auto.pad.R
import com.auto.pad.callback.BaseInterface
import com.auto.pad.device.serial.entity.pos.conf.PosMessageConf
import com.auto.pad.device.serial.pos.cmd.PosCmdBuilder
import com.auto.pad.device.serial.pos.manager.POSSerialManager
import com.auto.pad.ui.base.BaseActivity
import com.auto.pad.utils.DataHelper
import com.auto.pad.utils.L
import com.blankj.utilcode.util.GsonUtils

class TestPosActivity : BaseActivity() {
    @BindView(R.id.btn_heartbeat)
    lateinit var mBtnHeartbeat: Button

    @BindView(R.id.btn_start_task)
    lateinit var mBtnStartTask: Button

    @BindView(R.id.btn_stop_task)
    lateinit var mBtnStopTask: Button

    @BindView(R.id.edit_customize_cmd)
    lateinit var mEditCustomizeCmd: EditText

    @BindView(R.id.btn_customize_cmd)
    lateinit var mBtnCustomizeCmd: Button

    /**
     * Every result pushed to this subscriber is only logged as JSON, and nothing on screen
     * changes.
     */
    val callBack: BaseInterface.OnProductionProgressCallBack<PosMessageConf> =
        object : BaseInterface.OnProductionProgressCallBack<PosMessageConf> {
            override fun onCmdResultCallBack(t: PosMessageConf?) {
                L.d("callBack-> " + GsonUtils.toJson(t))
            }
        }

    override fun setListener() {
        // The key must match the one passed to unsubscribe in onDestroy, or the callback stays
        // registered.
        POSSerialManager.subscribe("TestPosActivity", this.callBack)
        mBtnHeartbeat.setOnClickListener { POSSerialManager.sendCmd(PosCmdBuilder.buildStatus()) }
        mBtnStartTask.setOnClickListener {
            POSSerialManager.sendCmd(
                PosCmdBuilder.buildApplyCollectMoney(
                    2L
                )
            )
        }
        mBtnStopTask.setOnClickListener { POSSerialManager.sendCmd(PosCmdBuilder.buildStopCollectMoney()) }
        mBtnCustomizeCmd.setOnClickListener {
            val cmd = mEditCustomizeCmd.text.toString()
            // Empty input is rejected before the length check, so only exactly eight characters
            // reach the command builder.
            if (TextUtils.isEmpty(cmd)) {
                L.d("输入的内容为空")
                return@setOnClickListener
            }
            if (cmd.length != 8) {
                L.d("输入的内容长度不足8")
                return@setOnClickListener
            }
            // DataHelper.hexStringToBytes turns the eight characters into the byte payload for the
            // report; the characters are not checked for being hex here.
            POSSerialManager.sendCmd(PosCmdBuilder.buildCallbackAmountReport(DataHelper.hexStringToBytes(cmd)))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        POSSerialManager.unsubscribe("TestPosActivity")
    }

    override fun findView() {
    }

    override fun applyData() {
    }

    override fun getLayoutResIdRK3288_1024x768(): Int {
        return R.layout.activity_pos_test_1024x768
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_pos_test_1024x768
    }
}
