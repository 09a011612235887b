/*
 * Keeps one live socket in mWebSocket, and each callback compares its own socket against that
 * field before acting. buildConnect opens a socket and tryReconnect schedules buildConnect again
 * after a close or failure. stopConnect sets isManualClose, which blocks both paths until
 * startConnect clears it. The state is read from OkHttp threads, the main thread and callers, so
 * the socket and flags are volatile and status goes through synchronized methods.
 */
package com.auto.pad.net.ws;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.auto.pad.utils.L;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

/**
 * <p>
 *  One OkHttp WebSocket. Every event reaches the WsStatusListener on the main thread. Events of
 *  a socket that stopConnect() has let go are dropped. With needReconnect(true) a lost link is
 *  opened again after a delay; with false it stays closed.
 * </p>
 */
public class WsManager implements IWsManager {

    /**
     * Values of mCurrentStatus; only CONNECTED lets sendMessage send.
     */
    public static final int DISCONNECTED = -1;
    public static final int CONNECTING = 0;
    public static final int CONNECTED = 1;
    public static final int RECONNECT = 2;

    /**
     * tryReconnect waits 5000 × (attempts + 1) ms, capped at this maximum: 5 s, 10 s, 15 s, and 60
     * s from the twelfth attempt on, until an open resets the count.
     */
    private static final long RECONNECT_DELAY_MS = 5000;
    private static final long RECONNECT_DELAY_MAX_MS = 60000;

    private final Context mContext;
    private final String wsUrl;
    private final boolean isNeedReconnect;
    private OkHttpClient mOkHttpClient;
    private Request mRequest;
    /**
     * Identifies the live connection: set by buildConnect, cleared by lost and stopConnect;
     * callbacks from any other socket are ignored.
     */
    private volatile WebSocket mWebSocket;
    private volatile int mCurrentStatus = DISCONNECTED;
    private volatile boolean isManualClose = false;
    /**
     * Touched only on the main thread, in tryReconnect and the posted onOpen task.
     */
    private int reconnectCount = 0;
    private WsStatusListener wsStatusListener;
    private final Handler wsMainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single instance, so removeCallbacks can cancel a pending reconnect.
     */
    private final Runnable reconnectRunnable = this::buildConnect;

    public WsManager(Builder builder) {
        mContext = builder.mContext;
        wsUrl = builder.wsUrl;
        isNeedReconnect = builder.needReconnect;
        mOkHttpClient = builder.mOkHttpClient;
        mRequest = builder.mRequest;
    }

    private final class SocketListener extends WebSocketListener {

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            // Waits for buildConnect to have stored the socket.
            synchronized (WsManager.this) {
                // A late open of a socket that was stopped or replaced must not mark the manager
                // connected.
                if (webSocket != mWebSocket) return;
                setCurrentStatus(CONNECTED);
            }
            post(webSocket, () -> {
                reconnectCount = 0;
                if (wsStatusListener != null) wsStatusListener.onOpen(response);
            });
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            post(webSocket, () -> {
                if (wsStatusListener != null) wsStatusListener.onMessage(text);
            });
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            post(webSocket, () -> {
                if (wsStatusListener != null) wsStatusListener.onMessage(bytes);
            });
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            // Answers the peer's close frame so that onClosed follows.
            webSocket.close(code, reason);
            post(webSocket, () -> {
                if (wsStatusListener != null) wsStatusListener.onClosing(code, reason);
            });
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            post(webSocket, () -> {
                // Cleared before the listener runs, so the listener sees DISCONNECTED and
                // buildConnect's guard on mWebSocket lets the reconnect open a new socket.
                lost(webSocket);
                if (wsStatusListener != null) wsStatusListener.onClosed(code, reason);
                tryReconnect();
            });
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            post(webSocket, () -> {
                lost(webSocket);
                if (wsStatusListener != null) wsStatusListener.onFailure(t, response);
                tryReconnect();
            });
        }
    }

    /** Runs on the main thread, and only while webSocket is still this manager's socket. */
    private void post(WebSocket webSocket, Runnable runnable) {
        wsMainHandler.post(() -> {
            // Checked when the task runs, not when it is posted, so events queued before
            // stopConnect or before a newer socket was opened are dropped too.
            if (webSocket == mWebSocket) {
                runnable.run();
            }
        });
    }

    private void lost(WebSocket webSocket) {
        if (webSocket == mWebSocket) {
            mWebSocket = null;
            setCurrentStatus(DISCONNECTED);
        }
    }

    private void tryReconnect() {
        if (!isNeedReconnect || isManualClose) {
            return;
        }
        setCurrentStatus(RECONNECT);
        if (wsStatusListener != null) wsStatusListener.onReconnect();
        long delay = Math.min(RECONNECT_DELAY_MS * (reconnectCount + 1), RECONNECT_DELAY_MAX_MS);
        reconnectCount++;
        L.d("WsManager reconnect in " + delay + " ms -> " + wsUrl);
        // Removing first keeps at most one reconnect pending.
        wsMainHandler.removeCallbacks(reconnectRunnable);
        wsMainHandler.postDelayed(reconnectRunnable, delay);
    }

    private synchronized void buildConnect() {
        // Makes repeated startConnect calls do nothing, as well as a reconnect that fires after
        // stopConnect or after a new socket was opened.
        if (isManualClose || mWebSocket != null) {
            return;
        }
        if (mOkHttpClient == null) {
            mOkHttpClient = Client.getInstance().getClient();
        }
        if (mRequest == null) {
            // Built once from wsUrl and reused by every reconnect; a request given to the Builder
            // takes precedence, and wsUrl then only shows in the log.
            mRequest = new Request.Builder().url(wsUrl).build();
        }
        setCurrentStatus(CONNECTING);
        mWebSocket = mOkHttpClient.newWebSocket(mRequest, new SocketListener());
    }

    public void setWsStatusListener(WsStatusListener wsStatusListener) {
        // A plain field read when events are delivered; events that arrive while it is null are
        // dropped.
        this.wsStatusListener = wsStatusListener;
    }

    @Override
    public WebSocket getWebSocket() {
        return mWebSocket;
    }

    @Override
    public synchronized void setCurrentStatus(int currentStatus) {
        this.mCurrentStatus = currentStatus;
    }

    @Override
    public synchronized int getCurrentStatus() {
        return mCurrentStatus;
    }

    @Override
    public void startConnect() {
        // Cleared first so that buildConnect, and later tryReconnect, are allowed again after a
        // stopConnect.
        isManualClose = false;
        buildConnect();
    }

    @Override
    public void stopConnect() {
        isManualClose = true;
        wsMainHandler.removeCallbacks(reconnectRunnable);
        WebSocket webSocket = mWebSocket;
        // Cleared before close so that post drops this socket's close and failure callbacks, and
        // they start no reconnect.
        mWebSocket = null;
        setCurrentStatus(DISCONNECTED);
        if (webSocket != null) {
            // close() sends what is queued first; cancel() is for a socket that can no longer close.
            if (!webSocket.close(1000, "normal close")) {
                webSocket.cancel();
            }
        }
    }

    @Override
    public boolean isWsConnected() {
        return getCurrentStatus() == CONNECTED;
    }

    @Override
    public boolean sendMessage(String msg) {
        // Read once, so a concurrent stopConnect cannot null it between the check and the send.
        WebSocket webSocket = mWebSocket;
        // False when there is no socket, the status is not CONNECTED, the message is null, or
        // OkHttp refuses the frame.
        return webSocket != null && isWsConnected() && msg != null && webSocket.send(msg);
    }

    @Override
    public boolean sendMessage(ByteString byteString) {
        WebSocket webSocket = mWebSocket;
        return webSocket != null && isWsConnected() && byteString != null && webSocket.send(byteString);
    }

    public static final class Builder {

        private final Context mContext;
        private String wsUrl;
        /**
         * Reconnecting is on unless needReconnect(false) is called; client and request may be left
         * null, and buildConnect then fills in the shared client and a request built from wsUrl.
         */
        private boolean needReconnect = true;
        private OkHttpClient mOkHttpClient;
        private Request mRequest;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder wsUrl(String val) {
            wsUrl = val;
            return this;
        }

        public Builder client(OkHttpClient val) {
            mOkHttpClient = val;
            return this;
        }

        public Builder request(Request val) {
            mRequest = val;
            return this;
        }

        public Builder needReconnect(boolean val) {
            needReconnect = val;
            return this;
        }

        public WsManager build() {
            return new WsManager(this);
        }
    }
}
