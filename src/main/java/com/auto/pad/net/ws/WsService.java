/*
 * Android service that keeps one WebSocket open to the server for this pad device and relays
 * traffic between it and the app's message handlers. onCreate registers on EventBus, gives itself
 * to WsControl, WsMessageProcess and APPMessageControl as their sender, connects, and starts a
 * 60-second check that reconnects while isWebSocketConnectStatus is false. Each connect replaces
 * the WsManager; its listener updates that flag, starts the heartbeat on open and forwards text
 * frames to the processor set through respondMessageProcess. Outgoing text goes out through
 * sendMsgToSer on the current WsManager.
 */
package com.auto.pad.net.ws;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.auto.pad.R;
import com.auto.pad.constant.Constants;
import com.auto.pad.manager.ConfigManager;
import com.auto.pad.manager.DepositSituationManager;
import com.auto.pad.model.msg.WsConnEvent;
import com.auto.pad.model.msg.WsServiceEvent;
import com.auto.pad.model.net.bean.PadDeviceBean;
import com.auto.pad.net.work.APPMessageControl;
import com.auto.pad.net.work.WsControl;
import com.auto.pad.net.work.WsMessageProcess;
import com.auto.pad.utils.L;
import com.auto.pad.utils.RxTimer;
import com.google.gson.Gson;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import x.xcharger.a.service.ocpp_interface.WsMessageProcessInterface;
import x.xcharger.a.service.ocpp_interface.WsServiceInterface;

/**
 * <p>
 *     WebSocket
 * </p>
 */
public class WsService extends Service implements WsServiceInterface {

    private OkHttpClient mOkHttpClient; // 连接客户端
    private WsManager mWsManager; // 管理客户端
    /**
     * onOpen sets it true; onClosed/onFailure and the heartbeat timeout (through setConnect) set it
     * false. The 60 s timer reconnects while it is false.
     */
    private boolean isWebSocketConnectStatus = false;// 是否在连接中

    /**
     * Set by respondMessageProcess; until it is set, incoming text frames are dropped.
     */
    private WsMessageProcessInterface mWsMessageProcess;

    @Override
    public void respondMessageProcess(WsMessageProcessInterface messageProcess) {
        L.d("Ws 通讯 - respondMessageProcess（）");
        this.mWsMessageProcess = messageProcess;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        L.dw("WsService-> onCreate");
        // EventBus throws if the same subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The three controllers receive this service before startPush connects, so they already
        // hold it when onOpen starts WsControl's heartbeat.
        WsControl.INSTANCE.setWsInter(WsService.this);
        WsMessageProcess.Companion.getInstances().setWsInter(WsService.this);

        APPMessageControl.Companion.getInstances().setWsInter(WsService.this);

        restartPush();
        createCheckConnectTimer();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // From API 26 a service started with startForegroundService must call startForeground soon
        // after, and reStartService uses that path on those versions.
        if (Build.VERSION.SDK_INT >= 26) {
            setForegroundNotification();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void setForegroundNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        NotificationChannel channel = new NotificationChannel("access_log_channel", "channel_1",
            NotificationManager.IMPORTANCE_DEFAULT);
        manager.createNotificationChannel(channel);
        Notification notification;
        Notification.Builder builder = new Notification.Builder(this).setChannelId("access_log_channel")
            .setSmallIcon(R.mipmap.icon_logo).setContentTitle(getString(R.string.app_name));
        notification = builder.build();
        // Notification id 1 is reused, so repeated start commands update one notification instead
        // of adding more.
        startForeground(1, notification);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        reStartService();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Runs at every trim level, not only severe ones.
        reStartService();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // onCreate starts both again.
        RxTimer.getInstance().cancel(WsService.class.getName());
        closeConnect();
    }

    private void reStartService() {
        // Marks the service as not alive and sends a new start request; on a running service
        // Android delivers another onStartCommand instead of calling onCreate.
        Constants.isServiceAlive = false;
        if (Build.VERSION.SDK_INT >= 26) {
            Intent intent = new Intent(WsService.this, WsService.class);
            startForegroundService(intent);
        } else {
            Intent intent = new Intent(WsService.this, WsService.class);
            startService(intent);
        }
    }

    /**
     * EventBus needs at least one subscriber method to register this class; the body is empty, so
     * WsServiceEvent posts have no effect here.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessage(WsServiceEvent event) {

    }

    /**
     * 发送消息到服务器
     * @param action
     * @param message
     */
    @Override
    public void sendMsgToSer(String target, String action, String message) {
        L.dw("发送消息 ->" + target + ", action->" + action + ",message->" + message);
        // Only the message string reaches the socket; target and action appear only in the log.
        mWsManager.sendMessage(message);
    }

    /**
     * The body is empty, so the WsConnEvent JSON built in onClosed and onFailure goes no further.
     */
    @Override
    public void sendMsgToApp(String action, String message) {
    }

    @Override
    public void restartPush() {
        startPush();
    }

    @Override
    public WsManager getWsManager() {
        return mWsManager;
    }

    @Override
    public void closeConnect() {
        // Stops when the manager reports connected or still holds a socket object, so a socket
        // that exists but is not reported as connected is also stopped.
        if (mWsManager != null && (mWsManager.isWsConnected() || mWsManager.getWebSocket() != null)) {
            mWsManager.stopConnect();
            L.d("关闭服务器连接");
        }
    }

    @Override
    public boolean isBoot() {
        return false;
    }

    @Override
    public void setIsBoot(boolean isBoot) {
    }

    @Override
    public boolean isTls() {
        return false;
    }

    private void createCheckConnectTimer() {
        // Ticks every 60000 ms under the class-name key that onDestroy cancels; each tick with the
        // flag false reruns startPush, so a dropped link is retried about once a minute.
        RxTimer.getInstance().interval(WsService.class.getName(), 60000L, new RxTimer.IRxNext() {
            @Override
            public void doNext(long number) {
                if (!isWebSocketConnectStatus) {
                    L.d("连接断开，尝试重新连接");
                    startPush();
                }
            }
        });
    }

    private void startPush() {
        final PadDeviceBean bean = DepositSituationManager.getInstance().getPadDevice();
        // No connection is made without a device record that has a non-empty equipment id; the
        // timer keeps retrying, so a record saved later still gets connected.
        if (bean != null && bean.getData() != null && !TextUtils.isEmpty(bean.getData().getEquipmentId())) {
            // The id is appended directly, e.g. a ws URL ending in "/pad/" and id "A1" give
            // ".../pad/A1".
            String wsUrl = ConfigManager.INSTANCE.getConfig().getWsUrl() + bean.getData().getEquipmentId();
            L.dw("WebSocket连接:" + wsUrl);
            createConnectWebSocket(wsUrl);
        } else {
            L.d("注册信息为空，无法创建WebSocket连接");
        }
    }

    private void createConnectWebSocket(String wsUrl) {
        // The old socket is stopped before the new manager replaces the only reference to it.
        if (mWsManager != null && (mWsManager.isWsConnected() || mWsManager.getWebSocket() != null)) {
            mWsManager.stopConnect();
        }
        mOkHttpClient = Client.getInstance().getClient();

        // The handshake offers the "wlz" subprotocol in its header.
        Request request = new Request.Builder()
            .url(wsUrl)
            .addHeader("Sec-WebSocket-Protocol", "wlz").build();

        // needReconnect is false, so recovery is left to the 60-second timer.
        mWsManager = new WsManager.Builder(getBaseContext()).client(mOkHttpClient)
            .request(request)
            .needReconnect(false)
            .wsUrl(wsUrl)
            .build();

        L.d("WS->createConnectWebSocket " + "开始连接 ->" + wsUrl);
        mWsManager.setWsStatusListener(new WsStatusListener() {
            @Override
            public void onOpen(Response response) {
                super.onOpen(response);
                L.d("WS->WebSocket -> 连接到服务器");
                // Marks the link up so the timer stops reconnecting, and passes 60 to
                // WsControl.startHeartbeat.
                isWebSocketConnectStatus = true;
                WsControl.INSTANCE.startHeartbeat(60);
            }

            @Override
            public void onMessage(String text) {
                super.onMessage(text);

                if (mWsMessageProcess != null) {
                    mWsMessageProcess.onMessageResponse(text);
                }
            }

            @Override
            public void onClosing(int code, String reason) {
                super.onClosing(code, reason);
                L.d("WS->WebSocket 连接关闭  onClosing : " + reason);
            }

            @Override
            public void onClosed(int code, String reason) {
                super.onClosed(code, reason);
                L.d("WS->WebSocket 连接关闭 onClosed: " + reason);
                // Clearing the flag lets the next timer tick call startPush again; onFailure does
                // the same.
                isWebSocketConnectStatus = false;
                WsConnEvent wsConnEvent = new WsConnEvent();
                wsConnEvent.isConn = false;
                sendMsgToApp("WsConnEvent", new Gson().toJson(wsConnEvent));
            }

            @Override
            public void onFailure(Throwable e, Response response) {
                super.onFailure(e, response);
                L.d("WS->WebSocket 连接错误 onFailure: " + e);
                isWebSocketConnectStatus = false;
                WsConnEvent wsConnEvent = new WsConnEvent();
                wsConnEvent.isConn = false;
                sendMsgToApp("WsConnEvent", new Gson().toJson(wsConnEvent));
            }
        });

        mWsManager.startConnect();
    }

    @Override
    public boolean isConnect() {
        return isWebSocketConnectStatus;
    }

    @Override
    public void setConnect(boolean connect) {
        // Setting false here makes the next 60-second tick rebuild the connection.
        this.isWebSocketConnectStatus = connect;
    }


}
