/*
 * Root view contract: show and hide a loading indicator; T goes unused.
 */
package com.auto.pad.mvp;

/**
 * @Description: V基类
 */
public interface BaseView<T> {
     void showLoadingView();
     void hideLoadingView();
}
