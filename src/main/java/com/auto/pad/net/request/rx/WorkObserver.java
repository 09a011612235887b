package com.auto.pad.net.request.rx;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * <p>
 *     Observer that hands the value to onSuccess and any error, as text, to onFail.
 * </p>
 */
public abstract class WorkObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        String message;
        if (e instanceof RxException) {
            message = ((RxException) e).mMessage;
        } else {
            message = e == null ? null : e.getMessage();
        }
        onFail(message == null ? String.valueOf(e) : message);
    }

    @Override
    public void onComplete() {
    }

    public abstract void onSuccess(T t);

    public abstract void onFail(String msg);
}
