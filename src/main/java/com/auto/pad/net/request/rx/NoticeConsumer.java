/*
 * RxJava error consumer that turns a request failure into a short toast, then prints the stack
 * trace and hands the throwable to the subclass's logic. The instanceof chain is checked top to
 * bottom, so the first matching type picks the message. Connection-type failures also ask
 * NetworkUtils whether any network is up, to choose between two texts.
 */
package com.auto.pad.net.request.rx;

import android.accounts.NetworkErrorException;
import android.text.TextUtils;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.JsonSyntaxException;

import io.reactivex.functions.Consumer;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;

import retrofit2.HttpException;

/**
 * <p>
 *     接口最终处理失败对象
 * </p>
 */

public abstract class NoticeConsumer implements Consumer<Throwable> {
    private static final String TAG = "NoticeConsumer";

    /**
     * onError() -> 获取错误内容
     */
    @Override
    public void accept(Throwable throwable) throws Exception {

        if (throwable == null) {
            ToastUtils.showShort("出错了(>_<)");
        } else {
            String errorMessage = null;
            if (throwable instanceof ConnectException
                    || throwable instanceof TimeoutException
                    || throwable instanceof NetworkErrorException) {
                // Separates a network that is up but failed from having no network at all.
                if (NetworkUtils.isConnected()) {
                    errorMessage = "网络异常";
                } else {
                    errorMessage = "无网络";
                }
            } else if (throwable instanceof RxException) {
                errorMessage = "Rx错了";
            } else if (throwable instanceof UnknownHostException) {
                errorMessage = "未知服务器错误";
            } else if (throwable instanceof SocketTimeoutException) {
                errorMessage = "请求超时";
            } else if (throwable instanceof JSONException) {
                errorMessage = "解析错误";
            } else if (throwable instanceof HttpException) {
                HttpException exception = (HttpException) throwable;
                if (exception.code() == 500) {
                    errorMessage = "服务器内部错误";
                } else if (exception.code() == 404) {
                    errorMessage = "404:接口不存在";
                } else {
                    // Codes other than 500 and 404 get a generic text, e.g. code 401 shows
                    // "401:网络错误".
                    errorMessage = exception.code() + ":网络错误";
                }
            } else if (throwable instanceof JsonSyntaxException) {
                errorMessage = "字段类型错误";
            } else if (throwable instanceof IllegalArgumentException) {
                errorMessage = "参数错误";
            } else {
                // Unmatched types show the throwable's own message, replaced by a fixed text only
                // when it contains one of the two phrases checked below.
                errorMessage = throwable.getMessage();
                if (!TextUtils.isEmpty(errorMessage) && errorMessage.contains("server error")) {
                    errorMessage = "获取服务器数据失败";
                } else if (!TextUtils.isEmpty(errorMessage) && errorMessage.contains("没有和正时车型关联")) {
                    errorMessage = "车型未关联";
                }
            }
            ToastUtils.showShort(errorMessage);
        }
        throwable.printStackTrace();

        // logic runs after the toast and stack trace, so subclasses only add their own handling
        // and need not report the error again.
        logic(throwable);
    }

    protected abstract void logic(Throwable e);
}
