// Stand-in for okhttputils' RequestCall: runs the GET on OkHttp's dispatcher and hands the
// response to the callback, whose methods run on the main thread.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private final String mUrl;
    private final Object mTag;
    private final int mId;

    RequestCall(String url, Object tag, int id) {
        mUrl = url;
        mTag = tag;
        mId = id;
    }

    /**
     * A null callback throws here, whereas okhttputils falls back to its default callback; a
     * malformed URL reaches onError with a null call and no onAfter instead of throwing from
     * execute.
     */
    public <T> void execute(final Callback<T> callback) {
        final OkHttpUtils utils = OkHttpUtils.getInstance();
        final Request request;
        try {
            request = new Request.Builder().url(mUrl).tag(mTag).get().build();
        } catch (IllegalArgumentException e) {
            utils.runOnMain(() -> callback.onError(null, e, mId));
            return;
        }
        utils.runOnMain(() -> callback.onBefore(request, mId));
        final Call call = utils.getOkHttpClient().newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                utils.runOnMain(() -> {
                    callback.onError(c, e, mId);
                    callback.onAfter(mId);
                });
            }

            @Override
            public void onResponse(Call c, Response response) {
                try (Response r = response) {
                    if (c.isCanceled()) throw new IOException("Canceled");
                    if (!r.isSuccessful()) throw new IOException("request failed, response code is " + r.code());
                    T result = callback.parseNetworkResponse(r, mId);
                    utils.runOnMain(() -> {
                        callback.onResponse(result, mId);
                        callback.onAfter(mId);
                    });
                } catch (Exception e) {
                    utils.runOnMain(() -> {
                        callback.onError(c, e, mId);
                        callback.onAfter(mId);
                    });
                }
            }
        });
    }
}
