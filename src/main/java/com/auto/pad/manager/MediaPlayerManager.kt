/*
 * Forwards each voice prompt call to one shared AudioControl, so every caller shares its players
 * and play counts, and starting any prompt stops the one before it.
 */
package com.auto.pad.manager

import com.auto.pad.manager.cotrol.AudioControl

object MediaPlayerManager {

    private val mAudioControl = AudioControl()

    /** 请取餐语音 */
    fun doTakeMeal() {
        mAudioControl.doTakeMeal()
    }

    /** 请点餐语音 */
    fun doOrderFood() {
        mAudioControl.doOrderFood()
    }

    /** 轮到您播放语音 */
    fun doNextOrderFood() {
        mAudioControl.doNextOrderFood()
    }

    /** 第一次使用前播放语音 */
    fun doFirstMake() {
        mAudioControl.doFirstMake()
    }

    /** 钱不够语音 */
    fun doBrokenMoneyLack() {
        mAudioControl.doBrokenMoneyLack()
    }

    /**
     * 释放当前播放器
     */
    fun onReleasePlay() {
        // Stops both players and zeroes the play count.
        mAudioControl.releasePlay()
    }

}
