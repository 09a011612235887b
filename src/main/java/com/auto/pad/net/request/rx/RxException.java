/*
 * Throwable holding a status code and message; NoticeConsumer toasts a fixed text for it.
 */
package com.auto.pad.net.request.rx;

/**
 * <p>
 *     RxJava ERROR
 * </p>
 */
public class RxException extends Throwable {
    public int mStatusCode;
    public String mMessage;

    public RxException(int code, String message) {
        mStatusCode = code;
        mMessage = message;
    }
}
