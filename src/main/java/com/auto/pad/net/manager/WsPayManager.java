/*
 * Builds OkHttp-based WsManager connections and relays their lifecycle events to a caller-supplied
 * IWsPayProcess. The singleton holds no state: createConnectWebSocket returns a fresh manager on
 * each call, which the caller keeps and later passes to closeConnect.
 */
package com.auto.pad.net.manager;

import com.auto.pad.base.BaseApplication;
import com.auto.pad.net.ws.Client;
import com.auto.pad.net.ws.WsManager;
import com.auto.pad.net.ws.WsStatusListener;
import com.auto.pad.net.ws_interface.IWsPayProcess;
import com.auto.pad.utils.L;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class WsPayManager {

    private static WsPayManager instance;
    public static WsPayManager getInstance() {
        if (instance == null) {
            synchronized (WsPayManager.class) {
                if (instance == null) {
                    instance = new WsPayManager();
                }
            }
        }
        return instance;
    }

    public void closeConnect(WsManager wsManager) {
        if (wsManager != null) {
            // Stops when connected or when a socket object still exists, so a half-open socket is
            // also closed; a null manager is ignored.
            if (wsManager.isWsConnected() || wsManager.getWebSocket() != null) {
                wsManager.stopConnect();
                L.d("关闭服务器连接");
            }
        }
    }

    public WsManager createConnectWebSocket(String wsAddress, IWsPayProcess wsProcess) {
        OkHttpClient okHttpClient = Client.getInstance().getClient();
        // Asks the server for the "wlz" subprotocol; the address is set both on this request and
        // on the builder's wsUrl.
        Request request = new Request.Builder()
                .url(wsAddress).addHeader("Sec-WebSocket-Protocol", "wlz").build();
        // needReconnect(false) requests no automatic reconnect, so a dropped link reaches the
        // caller only via onClosed or onFailure.
        WsManager wsManager = new WsManager.Builder(BaseApplication.app)
                .client(okHttpClient)
                .request(request)
                .needReconnect(false)
                .wsUrl(wsAddress)
                .build();
        L.d("createConnectWebSocket 开始连接 ->" + wsAddress);
        // Every override calls super first, then forwards to wsProcess when it is non-null;
        // onClosing only logs and is not forwarded.
        wsManager.setWsStatusListener(new WsStatusListener() {
            @Override
            public void onOpen(Response response) {
                super.onOpen(response);
                L.d("WebSocket -> 连接到服务器");
                if (wsProcess != null) {
                    wsProcess.onOpen();
                }
            }

            @Override
            public void onMessage(String text) {
                super.onMessage(text);
                if (wsProcess != null) {
                    wsProcess.onMessageResponse(text);
                }
            }

            @Override
            public void onClosing(int code, String reason) {
                super.onClosing(code, reason);
                L.d("WebSocket 连接关闭  onClosing : " + reason);
            }

            @Override
            public void onClosed(int code, String reason) {
                super.onClosed(code, reason);
                L.d("WebSocket 连接关闭 onClosed: " + reason);
                if (wsProcess != null) {
                    wsProcess.onClosed(code, reason);
                }
            }

            @Override
            public void onFailure(Throwable t, Response response) {
                super.onFailure(t, response);
                L.d("WebSocket 连接错误 onFailure: " + t + ",response->" + response);
                if (wsProcess != null) {
                    // The caller receives only this text, not the Throwable or Response.
                    wsProcess.onFailure("WebSocket 连接错误 onFailure: " + t);
                }

            }
        });

        return wsManager;
    }
}
