package com.auto.pad.callback;

/**
 * Completed fraction is progress / fileSizeCount; a zero total needs guarding.
 */
public interface UploadProgressListener {

    /**
     * 返回进度回调
     *
     * @param progress      上传进度
     * @param fileSizeCount 文件总大小
     */
    void onProgress(long progress, long fileSizeCount);
}
