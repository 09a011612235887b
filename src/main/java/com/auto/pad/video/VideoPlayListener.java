package com.auto.pad.video;

import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

/**
 * VideoAllCallBack with empty bodies, so callers override only what they need.
 */
public class VideoPlayListener implements VideoAllCallBack {

    @Override
    public void onStartPrepared(String url, Object... objects) {
    }

    @Override
    public void onPrepared(String url, Object... objects) {
    }

    @Override
    public void onAutoComplete(String url, Object... objects) {
    }

    @Override
    public void onPlayError(String url, Object... objects) {
    }
}
