// Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer (native decoders in the real library): a
// FrameLayout around the platform VideoView with a cover layer on top, the play states and the
// VideoAllCallBack callbacks the app uses.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.Debuger;

public class StandardGSYVideoPlayer extends FrameLayout {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    protected VideoView mVideoView;
    /** Layer over the video for a cover image; hidden once the video plays. */
    protected FrameLayout mThumbImageViewLayout;
    protected String mUrl;
    protected boolean mLooping;
    protected boolean mNeedOrientationUtils = true;
    protected int mCurrentState = CURRENT_STATE_NORMAL;
    protected VideoAllCallBack mVideoAllCallBack;

    public StandardGSYVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mVideoView = new VideoView(context);
        addView(mVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mThumbImageViewLayout = new FrameLayout(context);
        addView(mThumbImageViewLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mVideoView.setOnPreparedListener(mp -> {
            mp.setLooping(mLooping);
            mCurrentState = CURRENT_STATE_PLAYING;
            mThumbImageViewLayout.setVisibility(View.GONE);
            Debuger.printfLog("onPrepared " + mUrl);
            if (mVideoAllCallBack != null) mVideoAllCallBack.onPrepared(mUrl);
        });
        mVideoView.setOnCompletionListener(mp -> {
            mCurrentState = CURRENT_STATE_AUTO_COMPLETE;
            if (mVideoAllCallBack != null) mVideoAllCallBack.onAutoComplete(mUrl);
        });
        mVideoView.setOnErrorListener((mp, what, extra) -> {
            mCurrentState = CURRENT_STATE_ERROR;
            Debuger.printfLog("onError " + what + "," + extra + " " + mUrl);
            if (mVideoAllCallBack != null) mVideoAllCallBack.onPlayError(mUrl);
            return true;
        });
    }

    public void setNeedOrientationUtils(boolean needOrientationUtils) {
        mNeedOrientationUtils = needOrientationUtils;
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
    }

    public boolean isLooping() {
        return mLooping;
    }

    public void setVideoAllCallBack(VideoAllCallBack videoAllCallBack) {
        mVideoAllCallBack = videoAllCallBack;
    }

    public int getDuration() {
        return mVideoView.getDuration();
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    /**
     * The cacheWithPlay and title arguments are ignored in this stub, unlike GSYVideoPlayer, which
     * caches the stream while it plays when cacheWithPlay is set and shows the title in the
     * player's title bar.
     */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        mUrl = url;
        mCurrentState = CURRENT_STATE_NORMAL;
        return url != null;
    }

    public void startPlayLogic() {
        if (mUrl == null) return;
        mCurrentState = CURRENT_STATE_PREPAREING;
        if (mVideoAllCallBack != null) mVideoAllCallBack.onStartPrepared(mUrl);
        mVideoView.setVideoURI(Uri.parse(mUrl));
        mVideoView.start();
    }

    public void onVideoPause() {
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
            mCurrentState = CURRENT_STATE_PAUSE;
        }
    }

    /** Nothing is cached: the platform player reads the source directly. */
    public void clearCurrentCache() {
    }

    public void release() {
        mVideoView.stopPlayback();
        mCurrentState = CURRENT_STATE_NORMAL;
        mThumbImageViewLayout.setVisibility(View.VISIBLE);
    }
}
