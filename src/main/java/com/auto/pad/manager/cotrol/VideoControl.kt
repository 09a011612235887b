/*
 * Drives one SampleCoverVideo view. Construction configures the player and installs callbacks that
 * only log. setVideo stores the source and must come before startVideoPlayer, which loads the
 * cover, sets up the stored source and starts playback. stopVideoPlayer pauses, clears the cache
 * and releases the player.
 */
package com.auto.pad.manager.cotrol

import com.auto.pad.R
import com.auto.pad.base.BaseApplication
import com.auto.pad.utils.L
import com.auto.pad.video.SampleCoverVideo
import com.auto.pad.video.VideoPlayListener
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.utils.Debuger

class VideoControl(val mVideoPlayer: SampleCoverVideo) {
    private var videoRes: String? = null

    private fun initVideoImpl() {
        // 关闭日志输出
        Debuger.disable()
        // 不使用旋转工具
        mVideoPlayer.setNeedOrientationUtils(false)
        // 循环播放
        mVideoPlayer.isLooping = true

        mVideoPlayer.setVideoAllCallBack(object : VideoPlayListener() {
            // 准备完成
            override fun onStartPrepared(url: String, vararg objects: Any) {
                L.d(": onPrepared -> 加载成功 -> ${mVideoPlayer.duration}")
                L.d(": 当前播放状态 = ${mVideoPlayer.currentState}")
            }

            // 播放完成
            override fun onAutoComplete(url: String, vararg objects: Any) {
                L.d(": onAutoComplete -> 播放完成")
            }

            // 播放异常
            override fun onPlayError(url: String, vararg objects: Any) {
                L.dw(": onPlayError -> 播放异常，请重试")
            }

        })
    }

    fun setVideo(res: String) {
        setVideo(res, false)
    }

    fun setVideo(res: String, isRawRes: Boolean) {
        // Raw playback is switched on in the shared GSYVideoManager instance and is not switched
        // off here when a later call passes false.
        if (isRawRes) GSYVideoManager.instance().enableRawPlay(BaseApplication.app)
        this.videoRes = res
    }

    fun startVideoPlayer() {
        // 设置展位图
        mVideoPlayer.loadCoverImage(videoRes, R.color.white)
        mVideoPlayer.setUp(videoRes, false, "")
        // 开启播放
        mVideoPlayer.startPlayLogic()
    }

    fun stopVideoPlayer() {
        // 暂停
        mVideoPlayer.onVideoPause()
        // 停止 且清除全部缓存
        mVideoPlayer.clearCurrentCache()
        // 销毁
        mVideoPlayer.release()
    }

    /**
     * Runs after mVideoPlayer and videoRes are initialised, since property initialisers and init
     * blocks run in declaration order.
     */
    init {
        initVideoImpl()
    }
}
