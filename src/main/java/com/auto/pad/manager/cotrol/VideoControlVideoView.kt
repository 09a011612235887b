package com.auto.pad.manager.cotrol

import android.widget.VideoView
import com.auto.pad.base.BaseApplication
import com.auto.pad.utils.L
import com.blankj.utilcode.util.ThreadUtils
import com.shuyu.gsyvideoplayer.GSYVideoManager

/**
 * 基于 VideoView 的循环视频播放控制
 */
class VideoControlVideoView(val videoView: VideoView) {

    private var videoRes: String ?= null

    init {
        initVideoImpl()
    }
    private fun initVideoImpl(){
        // 视频资源准备就绪
        videoView.setOnPreparedListener { player ->
            L.d(": Prepared -> Ready to complete ->" + ThreadUtils.isMainThread())
            // Playback starts only after preparation, so startVideoPlayer just sets the path.
            videoView.start()
        }
        // 播放完成监听器
        videoView.setOnCompletionListener { player ->
            L.d(": onAutoComplete -> Playback complete")
            // Restarting on completion loops the video until stopVideoPlayer is called.
            videoView.start()
        }
        // 错误处理监听器
        videoView.setOnErrorListener { player, what, extra ->
            L.dw(": setOnErrorListener -> Abnormal playback, please try again")
            // Retries playback on error; returning true suppresses VideoView's own error dialog.
            videoView.start()
            true // 返回 true 表示错误已处理
        }
    }


    fun setVideo(res: String) = setVideo(res, false)

    fun setVideo(res: String, isRawRes: Boolean) {
        if (isRawRes){
            GSYVideoManager.instance().enableRawPlay(BaseApplication.app)
        }
        videoRes = res
    }

    fun startVideoPlayer() {
        videoView.setVideoPath(videoRes)
    }

    fun stopVideoPlayer() {
        // Stopped in any state (preparing, paused, failed too), so no player is left behind and
        // a video still preparing does not start later.
        videoView.stopPlayback()
        videoView.suspend()
    }

}
