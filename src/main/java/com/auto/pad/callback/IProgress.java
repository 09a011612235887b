/*
 * Reads and sets a progress value and sets its maximum.
 */
package com.auto.pad.callback;

public interface IProgress {
    /**
     * 获取当前的进度
     */
    int getProgress();

    /**
     * 设置当前的进度
     */
    void setProgress(float progress);

    /**
     * 设置最大进度
     */
    void setMax(int max);
}
