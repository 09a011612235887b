package com.auto.pad.net.ws;

import com.auto.pad.net.request.okhttp.OkHttp;

import okhttp3.OkHttpClient;

/**
 * <p>
 *     OkHttpClient for the system and pay sockets. It is the app's shared client: OkHttp drops
 *     the read timeout on an upgraded socket, and the app sends its own heartbeat, so no ping
 *     interval is set.
 * </p>
 */
public class Client {

    private static final Client instance = new Client();

    private Client() {
    }

    public static Client getInstance() {
        return instance;
    }

    public OkHttpClient getClient() {
        return OkHttp.getDefaultOkHttpClient();
    }
}
