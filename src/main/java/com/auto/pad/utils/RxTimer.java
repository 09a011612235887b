/*
 * Runs named RxJava timers from one shared instance. Each call starts a one-shot or repeating
 * Observable and records its Disposable in a map under the caller's key. Starting a timer with a
 * key already in use first disposes the earlier subscription, so each key has at most one live
 * one, and cancel(key) stops it. The variants differ in the thread that runs the IRxNext callback:
 * timer and interval deliver on the Android main thread, and the other two deliver on an RxJava
 * background thread.
 */
package com.auto.pad.utils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class RxTimer {
    private static RxTimer rxTimer;
    /**
     * Maps each key to the Disposable of the latest subscription started with it; getMap creates
     * the map on first use. Entries are disposed but never removed, so a stopped key keeps its
     * disposed entry until a new timer replaces it.
     */
    public Map<String, Disposable> uidActions;

    /**
     * Lazy singleton with double-checked locking; the first caller creates it.
     */
    public static RxTimer getInstance() {
        if (rxTimer == null) {
            synchronized (RxTimer.class) {
                if (rxTimer == null) {
                    rxTimer = new RxTimer();
                }
            }
        }
        return rxTimer;
    }

    public Map<String, Disposable> getMap() {
        if (uidActions == null) {
            uidActions = new HashMap<>();
        }
        return uidActions;
    }

    /**
     * milliseconds毫秒后在主线程执行next操作
     */
    public void timer(String uidAction, long milliseconds, IRxNext next) {
        // Observable.timer emits 0 once after the delay and then completes, so next.doNext
        // receives 0 on the main thread.
        Observable.timer(milliseconds, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Disposes any timer already running under this key before recording the
                        // new one. onSubscribe runs before the first emission, so the replacement
                        // happens at once.
                        cancel(uidAction);
                        getMap().put(uidAction, d);
                    }

                    @Override
                    public void onNext(Long number) {
                        if (next != null) {
                            next.doNext(number);
                        } else {
                            // With no callback there is nothing to run, so the subscription is
                            // disposed.
                            cancel(uidAction);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        cancel(uidAction);
                    }

                    @Override
                    public void onComplete() {
                        // After the single tick the stream completes, and the stored Disposable is
                        // disposed here.
                        cancel(uidAction);
                    }
                });
    }

    /**
     * 异步操作  每隔milliseconds毫秒后执行next操作
     */
    public void intervalAsynchronous(String uidAction, long milliseconds, IRxNext next) {

        // interval emits 0, 1, 2, … every milliseconds, the first one after a full period. It
        // emits on its own computation scheduler, so subscribeOn(io) does not move the callbacks,
        // and doNext runs off the main thread. The stream never completes; it runs until cancel or
        // an error.
        Observable.interval(milliseconds, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        cancel(uidAction);
                        getMap().put(uidAction, d);
                    }

                    @Override
                    public void onNext(Long value) {
                        if (next != null) {
                            next.doNext(value);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        cancel(uidAction);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 每隔milliseconds毫秒后在主线程执行next操作
     */
    public void interval(String uidAction, long milliseconds, IRxNext next) {

        // Same tick stream, but observeOn moves each doNext to the main thread, where long work
        // would hold up the UI.
        Observable.interval(milliseconds, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())//回调在主线程执行
                .subscribe(new Observer<Long>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        cancel(uidAction);
                        getMap().put(uidAction, d);
                    }

                    @Override
                    public void onNext(Long value) {
                        if (next != null) {
                            next.doNext(value);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        cancel(uidAction);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 每隔milliseconds毫秒后执行next操作，回调不切换到主线程
     */
    public void intervalSync(String uidAction, long milliseconds, IRxNext next) {

        // Same as intervalAsynchronous: the callbacks stay on the scheduler thread that emits the
        // ticks.
        Observable.interval(milliseconds, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        cancel(uidAction);
                        getMap().put(uidAction, d);
                    }

                    @Override
                    public void onNext(Long value) {
                        if (next != null) {
                            next.doNext(value);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        cancel(uidAction);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Does nothing for an unknown key or a subscription already disposed; otherwise it disposes
     * the subscription, which stops further callbacks.
     */
    public void cancel(String uidAction) {
        Disposable disposable = getMap().get(uidAction);
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            L.d("定时器解除绑定 ->" + uidAction);
        }
    }

    /**
     * Receives each tick value: 0 for timer, and the tick count starting at 0 for the interval
     * methods.
     */
    public interface IRxNext {
        void doNext(long number);
    }
}
