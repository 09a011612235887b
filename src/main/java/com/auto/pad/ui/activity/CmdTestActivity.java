/*
 * A test screen for the ACM serial link: buttons open or close the connection or send a production
 * command for sauces 1 to 4, and replies are shown as text lines in a RecyclerView. Replies reach
 * the screen through a keyed subscription to ACMSerialManager that is registered in setListener
 * and removed in onDestroy. The subscription forwards each reply to the iSerialActionListener
 * object, which appends a line to cmdResponses and calls showHintText to trim the list and redraw
 * it. That listener also has connection success, failure and disconnect handlers that log one line
 * each. The shown list is capped at the 30 most recent entries.
 */
package com.auto.pad.ui.activity;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.auto.pad.R;
import com.auto.pad.device.serial.acm.manager.ACMSerialManager;
import com.auto.pad.device.serial.iInterface.serial.ISerialActionListener;
import com.auto.pad.ui.adapter.CmdInfoAdapter;
import com.auto.pad.ui.base.BaseActivity;

import java.util.ArrayList;

import serial.CommandInfo;
import serial.utils.ACMCmdBuilder;

public class CmdTestActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Backing list handed to CmdInfoAdapter and changed in place, so the adapter sees each new
     * line once notifyDataSetChanged runs; showHintText keeps it at 30 entries or fewer.
     */
    ArrayList<String> cmdResponses = new ArrayList<>();
    private CmdInfoAdapter mCmdInfoAdapter;

    @BindView(R.id.rv_cmd_info)
    RecyclerView mRvCmdInfo;
    @BindView(R.id.btn_open)
    Button mBtnOpen;
    @BindView(R.id.btn_close)
    Button mBtnClose;
    @BindView(R.id.btn_select_sauce_1)
    Button mBtnSelectSauce1;
    @BindView(R.id.btn_select_sauce_2)
    Button mBtnSelectSauce2;
    @BindView(R.id.btn_select_sauce_3)
    Button mBtnSelectSauce3;
    @BindView(R.id.btn_select_sauce_4)
    Button mBtnSelectSauce4;
    @BindView(R.id.btn_query)
    Button mBtnQuery;
    @BindView(R.id.btn_material_update)
    Button mBtnMaterialUpdate;
    @BindView(R.id.btn_device_shut_down)
    Button mBtnDeviceShutDown;
    @BindView(R.id.btn_device_power_on)
    Button mBtnDevicePowerOn;
    @BindView(R.id.btn_device_lock)
    Button mBtnDeviceLock;
    @BindView(R.id.btn_device_reboot)
    Button mBtnDeviceReboot;
    @BindView(R.id.btn_device_reset)
    Button mBtnDeviceReset;
    @BindView(R.id.btn_device_query)
    Button mBtnDeviceQuery;
    @BindView(R.id.btn_device_setting)
    Button mBtnDeviceSetting;



    @Override
    protected void setListener() {
        mBtnOpen.setOnClickListener(this);
        mBtnClose.setOnClickListener(this);
        mBtnSelectSauce1.setOnClickListener(this);
        mBtnSelectSauce2.setOnClickListener(this);
        mBtnSelectSauce3.setOnClickListener(this);
        mBtnSelectSauce4.setOnClickListener(this);
        mBtnQuery.setOnClickListener(this);
        mBtnMaterialUpdate.setOnClickListener(this);
        mBtnDeviceShutDown.setOnClickListener(this);
        mBtnDevicePowerOn.setOnClickListener(this);
        mBtnDeviceLock.setOnClickListener(this);
        mBtnDeviceReboot.setOnClickListener(this);
        mBtnDeviceReset.setOnClickListener(this);
        mBtnDeviceQuery.setOnClickListener(this);
        mBtnDeviceSetting.setOnClickListener(this);

        mRvCmdInfo.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter is created before the subscription below, because showHintText refreshes the
        // view only when mCmdInfoAdapter is non-null.
        mCmdInfoAdapter = new CmdInfoAdapter(cmdResponses);
        mRvCmdInfo.setAdapter(mCmdInfoAdapter);
        // Replies to 5300, 53A0 and 4D00 come through ACMSerialManager's subscribers, which leaves
        // the manager's own serial listener in place.
        ACMSerialManager.getInstance().subscribe("CmdTestActivity-5300-53A0-4D00", cmd -> iSerialActionListener.onSocketResponse(cmd));



    }

    @Override
    protected void applyData() {
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Must use the same key as the subscribe call in setListener; otherwise the lambda, which
        // refers to this activity through iSerialActionListener, stays registered with the manager
        // after the activity is destroyed.
        ACMSerialManager.getInstance().unsubscribe("CmdTestActivity-5300-53A0-4D00");
    }

    @Override
    protected void findView() {


    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_cmd_test;
    }

    @Override
    public int getLayoutResIdRK3288_1024x768() {
        return R.layout.activity_cmd_test;
    }

    private void init() {

    }

    @Override
    public void onClick(View v) {
        // Only the open, close and four sauce buttons have cases here; clicks with any other id
        // leave the switch without sending anything.
        switch (v.getId()) {
            case R.id.btn_open:
                ACMSerialManager.getInstance().connect();
                break;
            case R.id.btn_close:
                ACMSerialManager.getInstance().disconnect();
                break;
            case R.id.btn_select_sauce_1:
                // The sauce number passed to buildCmdProduction matches the button, 1 through 4,
                // and the command goes out through the manager's current client whether or not
                // connect was pressed first.
                ACMSerialManager.getInstance().getACMSerialClient().upMessage(ACMCmdBuilder.buildCmdProduction(1));
                break;
            case R.id.btn_select_sauce_2:
                ACMSerialManager.getInstance().getACMSerialClient().upMessage(ACMCmdBuilder.buildCmdProduction(2));
                break;
            case R.id.btn_select_sauce_3:
                ACMSerialManager.getInstance().getACMSerialClient().upMessage(ACMCmdBuilder.buildCmdProduction(3));
                break;
            case R.id.btn_select_sauce_4:
                ACMSerialManager.getInstance().getACMSerialClient().upMessage(ACMCmdBuilder.buildCmdProduction(4));
                break;
        }
    }
    // 串口连接监听器
    ISerialActionListener iSerialActionListener = new ISerialActionListener<CommandInfo>() {
        @Override
        public void onSocketConnSuccess() {
            cmdResponses.add("Serial-> open Serial Success");

            showHintText();
        }

        @Override
        public void onSocketConnFail() {
            cmdResponses.add("Serial-> conn fail");

            showHintText();

        }

        @Override
        public void onSocketDisconnect() {
            cmdResponses.add("Serial-> close Serial");

            showHintText();
        }

        @Override
        public void onSocketResponse(CommandInfo commandInfo) {
            // A null reply still adds an entry, as a null item, so the log shows that a response
            // arrived; the adapter receives that null as-is.
            if (commandInfo != null) {
               cmdResponses.add(commandInfo.info());
            } else {
                cmdResponses.add(null);
            }

            showHintText();
        }
    };
    private void showHintText() {

        // Removes entries from the front, so the oldest go first. For example, with 31 entries
        // index 0 is removed once, leaving the newest 30.
        while (cmdResponses.size() > 30) {
            cmdResponses.remove(0);
        }

        if (mCmdInfoAdapter != null) {
            mCmdInfoAdapter.notifyDataSetChanged();
            // Scrolls to the last index, the newest line; with 30 entries that is position 29.
            mRvCmdInfo.scrollToPosition(cmdResponses.size() - 1);
        }

    }


}
