/*
 * Runs a serial link to a device through ACMSerialClient. The single instance starts one thread
 * that opens the connection and then starts two 5000 ms timers, and a second thread that sends
 * queued outgoing commands. Incoming frames come through the listener, which marks the link alive,
 * stores the time of the last reply, handles reset, alarm, cleaning and temperature frames itself,
 * and passes 5300, 53A0 and 4D00 frames to subscribers whose key contains that code. The
 * connection timer reconnects when an address is known and drops the link after three heartbeat
 * intervals without a reply; the heartbeat timer queues a heartbeat after one interval of silence.
 * Every outgoing command, including acknowledgements and heartbeats, goes through sendCmd and the
 * write thread.
 */
package com.auto.pad.device.serial.acm.manager;

import android.text.TextUtils;

import com.auto.pad.callback.BaseInterface;
import com.auto.pad.constant.RemoteControlEnum;
import com.auto.pad.device.serial.acm.client.ACMSerialClient;
import com.auto.pad.device.serial.iInterface.serial.ISerialActionListener;
import com.auto.pad.manager.DepositSituationManager;
import com.auto.pad.manager.EventManager;
import com.auto.pad.net.manager.AlarmManager;
import com.auto.pad.utils.DataHelper;
import com.auto.pad.utils.DateUtil;
import com.auto.pad.utils.L;
import com.auto.pad.utils.RxTimer;
import com.blankj.utilcode.util.GsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingDeque;

import serial.CommandInfo;
import serial.CommandParam;
import serial.utils.ACMCmdBuilder;

public class ACMSerialManager {

    public final String TAG = "ACMSerialManager-";
    private static ACMSerialManager instance;
    //socket 状态
    private volatile boolean isConnectStatus = false;

    /**
     * Set only by cleaning frames (4842): true unless the first parameter is empty or equals
     * "0000" ignoring case.
     */
    private volatile boolean isDeviceCleanse = false;
    private final ACMSerialClient mACMSerialClient;

    /**
     * Subscriber callbacks by key; created lazily by getMap and only touched under this manager's
     * lock.
     */
    private Map<String, BaseInterface.OnProductionProgressCallBack> mDispatcherMap;
    /**
     * Time of the last received frame in DateUtil.engineTime() units; 0 means there is no
     * reference yet, so neither timer measures silence from it.
     */
    private long mLastCmdResultTime = 0;
    /**
     * Heartbeat interval in engineTime units: 10 units of silence trigger a heartbeat, and 30
     * units (3 × 10) drop the link.
     */
    private long mHeartbeatInterval = 10;

    /**
     * Unbounded queue between sendCmd callers and the write thread, so callers never wait on the
     * serial client.
     */
    private final LinkedBlockingDeque<CommandInfo> mWriteLinked = new LinkedBlockingDeque<>();

    public boolean isConnectStatus() {
        return isConnectStatus;
    }

    public boolean isDeviceCleanse() {
        return isDeviceCleanse;
    }

    public ACMSerialClient getACMSerialClient() {
        return mACMSerialClient;
    }

    public ACMSerialManager() {
        mACMSerialClient = new ACMSerialClient();
    }

    /**
     * The worker threads are started inside the lock right after construction, so only the call
     * that creates the instance starts them.
     */
    public static ACMSerialManager getInstance() {
        if (instance == null) {
            synchronized (ACMSerialManager.class) {
                if (instance == null) {
                    instance = new ACMSerialManager();
                    instance.createSerialWork();
                }
            }
        }
        return instance;
    }


    /**
     * Two threads: one sets up the connection and timers, the other sends queued commands until
     * the process ends.
     */
    private void createSerialWork() {
        new Thread(new SerialThreadRunnable(), "ACM-Serial").start();
        new Thread(new WriteThreadRunnable(), "ACM-Write").start();
    }

    /**
     * The order matters: the listener is registered in createConnection before any connect call,
     * so a connect success or first response is not missed. The timers started afterwards depend
     * on isConnectStatus, which the listener keeps up to date.
     */
    class SerialThreadRunnable implements Runnable {
        @Override
        public void run() {
            //创建连接
            createConnection();
            //创建串口
            createSerial();
            //心跳
            checkHeartbeat();
        }
    }


    public synchronized Map<String, BaseInterface.OnProductionProgressCallBack> getMap() {
        if (mDispatcherMap != null) {
            return mDispatcherMap;
        } else {
            mDispatcherMap = new HashMap<>();
            return mDispatcherMap;
        }
    }

    /**
     * A second subscribe with the same key replaces the earlier callback.
     */
    public synchronized void subscribe(String key, BaseInterface.OnProductionProgressCallBack<CommandInfo> cmdCallback) {
        L.d(TAG + "新增观察者-> " + key);
        getMap().put(key, cmdCallback);
        L.d(TAG + "subscribe -> 所有观察者->" + GsonUtils.toJson(getMap().keySet()));

    }

    public synchronized void unsubscribe(String key) {
        L.d(TAG + "移除观察者-> " + key);
        getMap().remove(key);
    }

    /**
     * Returns null when nobody is subscribed at all, but an empty list when subscribers exist and
     * none match the command. Like subscribe and unsubscribe it holds this manager's lock, so the
     * map does not change while it is read; the callbacks then run outside the lock.
     */
    private synchronized List<BaseInterface.OnProductionProgressCallBack> getDispatcher(String command) {
        // Matching is by substring: a key such as "order-5300" receives command "5300", and one
        // key can match several function codes.
        List<BaseInterface.OnProductionProgressCallBack> callBacks = new ArrayList<>();
        Set<String> keys = getMap().keySet();
        L.d(TAG + "所有观察者->" + GsonUtils.toJson(keys));
        if (keys.size() > 0) {
            for (String key : keys) {
                if (key.contains(command)) {
                    callBacks.add(getMap().get(key));
                }
            }
        } else {
            return null;
        }
        return callBacks;
    }

    /**
     * Callbacks run on the thread that delivered the response. If one callback throws, the ones
     * after it are not called.
     */
    private void dispatchMessage(String paramsCmd, CommandInfo commandInfo) {
        List<BaseInterface.OnProductionProgressCallBack> callBacks = getDispatcher(paramsCmd);
        if (callBacks == null) {
            L.d(TAG + "观察者为空");
        } else {
            for (BaseInterface.OnProductionProgressCallBack cb : callBacks) {
                cb.onCmdResultCallBack(commandInfo);
            }
        }
    }

    /**
     * 创建socket连接
     */
    private void createConnection() {
        L.dw(TAG + "createConnection-> 创建连接");
        mACMSerialClient.createConnection();
        // The same listener object is used for the whole life of the manager.
        mACMSerialClient.subscribeSocketAction(iSerialActionListener);
        //查询是否已经获得串口地址
        if (DepositSituationManager.getInstance().getACMDeviceSerialAddressStatus()) {
            connect();
        }
    }

    /**
     * 连接socket
     */
    public void connect() {
        L.dw(TAG + "connect-> 开始连接");
        mACMSerialClient.connect();
    }

    /**
     * 断开socket
     */
    public void disconnect() {
        mACMSerialClient.disconnect();
    }

    /**
     * offer on an unbounded deque does not block, so any thread may call this, including listener
     * and timer callbacks.
     */
    public void sendCmd(CommandInfo commandInfo) {
        mWriteLinked.offer(commandInfo);
    }

    //创建串口连接定时器
    private void createSerial() {
        // Runs every 5000 ms for as long as the app runs.
        RxTimer.getInstance().interval(ACMSerialManager.class.getName(), 5000, (e) -> {
            String addressStr = null;
            if (DepositSituationManager.getInstance().getACMDeviceAddress() != null) {
                addressStr = DepositSituationManager.getInstance().getACMDeviceAddress().getAbsolutePath();
            }
            L.d(TAG + "Serial->" + " 监测串口连接状态 ->" + isConnectStatus + ", " + addressStr);
            if (!isConnectStatus) {
                boolean bACMAddressVisible = DepositSituationManager.getInstance().getACMDeviceSerialAddressStatus();
                if (bACMAddressVisible) {
                    connect();
                } else {
                    L.dw(TAG + "Serial->" + " 暂无可用串口地址");
                }
            } else {
                //检查串口通信状态
                if (mLastCmdResultTime != 0
                        && Math.abs(DateUtil.engineTime() - mLastCmdResultTime) > (3 * mHeartbeatInterval)) {
                    L.dw("硬件接收心跳超时，重置状态");
                    mLastCmdResultTime = 0;
                    isConnectStatus = false;
                    // isConnectStatus is cleared before the disconnect so the next tick takes the
                    // reconnect branch, whatever callbacks the disconnect triggers.
                    disconnect();
                }
            }
        });

    }

    /**
     * Only one thread takes from the queue, so take() after a non-empty check returns at once. The
     * 100 ms sleep after each pass limits sending to about ten commands per second.
     */
    class WriteThreadRunnable implements Runnable {
        @Override
        public void run() {
            while (true) {
                try {
                    if (!mWriteLinked.isEmpty()) {
                        CommandInfo commandInfo = mWriteLinked.take();
                        mACMSerialClient.upMessage(commandInfo);
                    }
                    Thread.sleep(100);
                } catch (Exception e) {
                    L.dw(TAG + "写消息线程异常-> " + e.getMessage());
                    L.writeException(e);
                    e.printStackTrace();
                }
            }
        }
    }

    private void checkHeartbeat() {
        // Checked every 5000 ms for as long as the app runs, like the connection timer.
        RxTimer.getInstance().intervalAsynchronous(TAG + "HeartbeatInterval", 5000, (e) -> {
            if (isConnectStatus) { //连接状态 才会发送心跳
                // 超过心跳间隔未收到回复时发送心跳
                if (mLastCmdResultTime == 0) {
                    // The first tick after connecting only sets the reference time, so a heartbeat
                    // is queued at the earliest on the next tick.
                    mLastCmdResultTime = DateUtil.engineTime();
                }
                // The heartbeat is only queued; its reply comes through onSocketResponse, which
                // refreshes mLastCmdResultTime and stops further heartbeats until the link goes
                // quiet again.
                if (Math.abs(DateUtil.engineTime() - mLastCmdResultTime) > mHeartbeatInterval) {
                    sendCmd(ACMCmdBuilder.buildCmdHeartbeatCmd());
                }
            }
        });
    }


    /**
     * Handles frames the device sends on its own, chosen by function code. Except for alarms,
     * these either reply with an acknowledgement or control command queued through sendCmd, or
     * pass the state on through EventManager.
     */
    private void onCmdResultCallBack(CommandInfo cmdInfo) {
        //功能码

        L.d(TAG + "onCmdResultCallBack->>>" + cmdInfo);
        if (cmdInfo != null) {
            if (cmdInfo.getFunctionCode() != null && cmdInfo.getFunctionCode().getParamValue() != null) {
                if (cmdInfo.getFunctionCode().getParamValue().equals("4841")) { //复位
                    List<CommandParam> param = cmdInfo.getParams();
                    // At least two parameters are required, although only the first is read.
                    if (param.size() > 1) {
                        CommandParam resetCmd = param.get(0);

                        //复位指令
                        L.d("收到心跳指令 param[0]:" + resetCmd.getParamValue());

                        // Only value "0001" makes this manager send control 4205 back. Every reset
                        // value, including "0001", is passed on as an event.
                        if (resetCmd.getParamValue().equals("0001")) {
                            //通知整机 4205
                            sendCmd(ACMCmdBuilder.buildCmdDeviceControl(RemoteControlEnum.CONTROL_4205.getControl(), null));
                        }
                        EventManager.INSTANCE.sendDeviceReset(resetCmd.getParamValue());

                    }
                } else if (cmdInfo.getFunctionCode().getParamValue().equals("4500")) { //报警返回
                    List<CommandParam> param = cmdInfo.getParams();
                    if (param.size() > 1) {
                        CommandParam levelParam = param.get(0); //报警等级
                        CommandParam codeParam = param.get(1); // 报警代码
                        // The level and code are joined with a dash, so level "02" and code "1A"
                        // give the alarm key "02-1A".
                        AlarmManager.INSTANCE.addAlarm(levelParam.getParamValue() + "-" + codeParam.getParamValue());
                    }

                } else if (cmdInfo.getFunctionCode().getParamValue().equals("4842")) { //清洗状态

                    L.dw("收到清洗指令 ");
                    List<CommandParam> param = cmdInfo.getParams();
                    if (!param.isEmpty()) {
                        CommandParam cleanseParam = param.get(0); //清洗指令

                        if (!TextUtils.isEmpty(cleanseParam.getParamValue())) {
                            // Any non-empty value other than "0000", compared ignoring case, means
                            // cleaning is active.
                            isDeviceCleanse = !cleanseParam.getParamValue().equalsIgnoreCase("0000");
                        } else {
                            isDeviceCleanse = false;
                        }
                        L.dw("收到清洗指令 清洗状态->" + isDeviceCleanse);
                        //通知整机 清洗
                        EventManager.INSTANCE.sendDeviceCleanse(isDeviceCleanse);
                        //返回确认
                        sendCmd(ACMCmdBuilder.buildCmdCleanseCmd());
                    }
                } else if (cmdInfo.getFunctionCode().getParamValue().equals("4850")) { //温度
                    L.d("收到温度指令 " + GsonUtils.toJson(cmdInfo));
                    List<CommandParam> param = cmdInfo.getParams();
                    // Pot and cake values are required and ambient is optional: two parameters
                    // give two events, three give three.
                    if (param.size() > 1) {
                        try {
                            //POT
                            CommandParam potParam = param.get(0);
                            if (!TextUtils.isEmpty(potParam.getParamValue())) {
                                // Each value is a hex string turned into bytes and then into an
                                // integer by DataHelper before being posted as an event.
                                byte[] potBytes = DataHelper.hexStringToBytes(potParam.getParamValue());
                                int potTemperature = DataHelper.byte2ToInt(potBytes);
                                EventManager.INSTANCE.sendDeviceTemperaturePot(potTemperature);
                            }
                            //CAKE
                            CommandParam cakeParam = param.get(1);
                            if (!TextUtils.isEmpty(cakeParam.getParamValue())) {
                                byte[] cakeBytes = DataHelper.hexStringToBytes(cakeParam.getParamValue());
                                int cakeTemperature = DataHelper.byte2ToInt(cakeBytes);
                                EventManager.INSTANCE.sendDeviceTemperatureCake(cakeTemperature);
                            }
                            //环境温度
                            CommandParam ambientParam = param.size() > 2 ? param.get(2) : null;

                            if (ambientParam != null && !TextUtils.isEmpty(ambientParam.getParamValue())) {
                                byte[] ambientBytes = DataHelper.hexStringToBytes(ambientParam.getParamValue());
                                int ambientTemperature = DataHelper.byte2ToInt(ambientBytes);
                                EventManager.INSTANCE.sendDeviceTemperatureAmbient(ambientTemperature);
                            }
                            //返回确认
                            sendCmd(ACMCmdBuilder.buildCmdTemperatureCmd());
                        } catch (Exception e) {
                            L.dw("收到温度指令，解析错误->" + e.getMessage() + ", 原始数据: " + DataHelper.hexToStringFill(cmdInfo.getDataByte()));
                            L.writeException(e);
                        }

                    }
                }

            }
        }
    }

    //串口通信接口
    ISerialActionListener<CommandInfo> iSerialActionListener = new ISerialActionListener<CommandInfo>() {
        @Override
        public void onSocketConnSuccess() {
            ACMSerialManager.this.isConnectStatus = true;
            L.d(TAG + "Serial->" + " open Serial Success");
        }

        @Override
        public void onSocketConnFail() {
            ACMSerialManager.this.isConnectStatus = false;
            L.d(TAG + "Serial->" + " conn fail");
        }

        @Override
        public void onSocketDisconnect() {
            ACMSerialManager.this.isConnectStatus = false;
            L.d(TAG + "Serial->" + " close Serial");
        }

        // Any frame, not only a heartbeat reply, counts as proof the link is alive and resets the
        // timeout clock.
        @Override
        public void onSocketResponse(CommandInfo cmdInfo) {
            ACMSerialManager.this.isConnectStatus = true;
            ACMSerialManager.this.mLastCmdResultTime = DateUtil.engineTime();
            // Built-in handling runs first on this thread. Subscribers are then sent only 5300,
            // 53A0 and 4D00 frames, each matched by its function code.
            ACMSerialManager.this.onCmdResultCallBack(cmdInfo);
            if (null != cmdInfo && cmdInfo.getFunctionCode() != null && cmdInfo.getFunctionCode().getParamValue() != null) {
                if (cmdInfo.getFunctionCode().getParamValue().equals("5300")
                        || cmdInfo.getFunctionCode().getParamValue().equals("53A0")) {
                    ACMSerialManager.this.dispatchMessage(cmdInfo.getFunctionCode().getParamValue(), cmdInfo);
                } else if (cmdInfo.getFunctionCode().getParamValue().equals("4D00")) {
                    ACMSerialManager.this.dispatchMessage(cmdInfo.getFunctionCode().getParamValue(), cmdInfo);
                }
            }
        }
    };


}
