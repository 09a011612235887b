/*
 * Plays short voice prompts from raw resources through one shared MediaPlayer. Each play method
 * first releases whatever is playing and then creates a player for its own sound. The welcome and
 * meal-pickup prompts restart on completion, so they play up to four times, while the first-make
 * prompt plays once. releasePlay stops and frees the current player and resets the repeat count.
 */
package com.auto.pad.manager;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;

import com.auto.pad.R;
import com.auto.pad.base.BaseApplication;

/**
 * @Title:语音播报控制类
 */
public class MediaPlayerManager1 {

    //播放次数
    private int  playCount = 0;

    private volatile static MediaPlayerManager1 instance;

    public static MediaPlayerManager1 getInstance(){
        if (instance == null) {
            synchronized (MediaPlayerManager1.class) {
                if (instance == null) {
                    instance = new MediaPlayerManager1();
                    instance.init();
                }
            }
        }
        return instance;
    }

    private void init() {
        // Gives releasePlay a player to free on the first play call; this player is never started.
        mMediaPlayer = new MediaPlayer();
    }

    MediaPlayer mMediaPlayer;

    @SuppressLint("ResourceType")
    public void playWelcome() {
        releasePlay();
        mMediaPlayer = MediaPlayer.create(BaseApplication.app, R.raw.take_meal);
        mMediaPlayer.setOnCompletionListener((player) -> {
            // playCount becomes 1, 2 and 3 on the first three completions, and each of these
            // restarts playback. On the fourth completion it becomes 4 and playback stops, so the
            // prompt plays four times in all.
            if (++playCount <=3){
                if (mMediaPlayer != null) {
                    mMediaPlayer.start();
                }
            }
        });
        mMediaPlayer.start();
    }

    @SuppressLint("ResourceType")
    public void playMealPickup() {
        releasePlay();
        mMediaPlayer = MediaPlayer.create(BaseApplication.app, R.raw.order_food);
        mMediaPlayer.setOnCompletionListener((player) -> {
            if (++playCount <=3){
                if (mMediaPlayer != null) {
                    mMediaPlayer.start();
                }
            }
        });
        mMediaPlayer.start();
    }

    @SuppressLint("ResourceType")
    public void playFirstMake() {
        releasePlay();
        mMediaPlayer = MediaPlayer.create(BaseApplication.app, R.raw.first_make);
        mMediaPlayer.start();
    }

    public void releasePlay() {
        // Resetting the count here gives each new prompt its full set of repeats.
        playCount = 0;
        if (mMediaPlayer != null) {
            // Stops only while playing, then resets and releases the player to free it. Nulling
            // the field keeps the completion callback and later calls away from the released
            // player.
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

}
