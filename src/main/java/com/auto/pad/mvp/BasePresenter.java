/*
 * Root presenter contract: one teardown hook, onDestroy; type parameter T goes unused.
 */
package com.auto.pad.mvp;

/**
 * @Description: P基类
 */
public interface BasePresenter<T> {
    void onDestroy();
}
