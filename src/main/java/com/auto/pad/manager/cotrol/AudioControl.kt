/*
 * Plays short voice prompts chosen by a play type from 1 to 5. doExPlayer asks doSift for a
 * source: an mp3 in localPath whose name matches the type and the saved language wins; otherwise a
 * bundled raw resource is used. Local files play on mMediaPlayer, which is kept and reset between
 * prompts, while raw resources get a new player from MediaPlayer.create that is released
 * afterwards. Every prompt first calls releasePlay, which stops both players and zeroes playCount,
 * and then sets targetCount, which the completion listeners read to decide whether to repeat.
 */
package com.auto.pad.manager.cotrol

import android.content.Context
import android.media.MediaPlayer
import com.auto.pad.R
import com.auto.pad.base.BaseApplication
import com.auto.pad.manager.LanguageManager
import com.auto.pad.utils.EDensityUtils
import java.io.File

class AudioControl {
    /**
     * Folder scanned for mp3 files that take precedence over the bundled raw prompts.
     */
    private val localPath = "sdcard/audio/"
    /**
     * Recreated for each raw prompt and set back to null by releasePlayRaw.
     */
    private var mMediaPlayerRaw: MediaPlayer? = null
    /**
     * Single player reused for local files; it is reset, never released, so it stays usable.
     */
    private var mMediaPlayer: MediaPlayer
    /**
     * playCount counts finished plays of the current prompt; targetCount is the requested
     * count, where 1 means play once.
     */
    private var playCount = 0
    private var targetCount = 1

    init {
        mMediaPlayer  = MediaPlayer()
        // Playback starts here once preparation finishes, not in doBroadcast.
        mMediaPlayer.setOnPreparedListener { it.start() }
        // With a target of 1 this stops after one play. Otherwise repeats here are limited by the
        // fixed value 3, not by targetCount: completions 1 to 3 restart and the fourth ends.
        mMediaPlayer.setOnCompletionListener {
            if (targetCount == 1) return@setOnCompletionListener
            playCount++
            if (playCount > 3) {
                // 播放结束
            } else {
                // 继续播放
                mMediaPlayer.start()
            }
        }
    }

    /**
     * 请取餐
     */
    fun doTakeMeal() {
        // Count 2 on a 1920x1080 screen, 3 otherwise; raw prompts then play 2 or 3 times, while
        // local files follow the limit in the completion listener above.
        if (EDensityUtils.isScreenResolution1920x1080()) {
            doExPlayer(1, 2)
        } else {
            doExPlayer(1, 3)
        }
    }

    /**
     * 请点餐
     */
    fun doOrderFood() {
        if (EDensityUtils.isScreenResolution1920x1080()) {
            doExPlayer(2, 2)
        } else {
            doExPlayer(2, 3)
        }
    }

    /**
     * 第一次使用 播放语音
     */
    fun doFirstMake() {
        // Count 1 plays once from either source, since both listeners return early for a target of
        // 1.
        doExPlayer(3, 1)
    }

    /**
     * 轮到您播放
     */
    fun doNextOrderFood() {
        if (EDensityUtils.isScreenResolution1920x1080()) {
            doExPlayer(4, 2)
        } else {
            doExPlayer(4, 3)
        }
    }

    /**
     * 钱不够
     */
    fun doBrokenMoneyLack() {
        doExPlayer(5, 1)
    }
    
    private fun doExPlayer(playType: Int, count: Int) {
        // The raw path needs a Context and uses the application instance.
        doFilter(playType, { raw ->
            doBroadcast(BaseApplication.app, raw, count)
        }, { file ->
            doBroadcast(file, count)
        })
    }

    /**
     * 过滤播放源
     */
    private fun doFilter(playType: Int, doPlayerRaw: (raw: Int) -> Unit, doPlayerLocal: (file: String) -> Unit) {
        val localFileName = getLocalFileName(playType)
        doSift(playType, localFileName, { doPlayerRaw(it) }, { doPlayerLocal(it) })
    }

    /**
     * 筛选播放源
     */
    private fun doSift(playType: Int, localFileName: String, getPlayerRawCallBack: (raw: Int) -> Unit, getPlayerLocalCallBack: (file: String) -> Unit) {
        // listFiles() gives null when the folder is missing or unreadable; the null-safe check
        // then falls through to the raw resource.
        val files = File(localPath).listFiles()
        // Any language other than "zh" uses the _en file; e.g. type 1 looks for take_meal.mp3 in
        // Chinese and take_meal_en.mp3 otherwise.
        val targetPath = (if (getCurrentLanguage() == "zh") "$localFileName.mp3" else "${localFileName}_en.mp3")
        if (files?.isNotEmpty() == true) {
            for (file in files) {
                // Exact name match; the first hit plays and returns, so the raw fallback is
                // skipped.
                if (file.name == targetPath) {
                    getPlayerLocalCallBack(file.absolutePath)
                    return
                }
            }
        }
        // 本地不存在 去播放raw文件夹下的文件
        val rawFile = getRawFile(playType)
        if (rawFile == -1) return
        getPlayerRawCallBack(rawFile)
    }

    /**
     * 获取raw下的资源文件
     */
    private fun getRawFile(playType: Int): Int {
        var isChinese = false
        if (getCurrentLanguage() == "zh") {
            // 中文
            isChinese = true
        }
        // Unknown play types fall back to the order-food prompt, matching the default in
        // getLocalFileName.
        return when (playType) {
            1 -> if (isChinese) R.raw.take_meal else R.raw.take_meal_en
            2 -> if (isChinese) R.raw.order_food else R.raw.order_food_en
            3 -> if (isChinese) R.raw.first_make else R.raw.first_make_en
            4 -> if (isChinese) R.raw.next_order_food else R.raw.next_order_food_en
            5 -> if (isChinese) R.raw.money_lack else R.raw.money_lack_en
            else -> if (isChinese) R.raw.order_food else R.raw.order_food_en
        }
    }

    /**
     * 获取当前语言环境
     */
    private fun getCurrentLanguage(): String {
        return LanguageManager.getLanguageCurrentLanguage()
    }

    /**
     * 根据语音获取播放器 并播放
     */
    private fun doBroadcast(context: Context, raw: Int, count: Int) {
        // 每次播放 先释放全部
        releasePlay()
        // Set after releasePlay has reset playCount, so counting starts from zero for this
        // prompt.
        this.targetCount = count
        // MediaPlayer.create returns an already prepared player, so start() can follow without
        // prepare().
        mMediaPlayerRaw = MediaPlayer.create(context, raw)
        mMediaPlayerRaw?.setOnCompletionListener {
            // Does nothing for a target of 1, so the prompt plays once.
            if (mMediaPlayerRaw != null && targetCount != 1) {
                // Restarts until targetCount plays have finished; e.g. with count 3, completions
                // 1 and 2 restart and the third ends.
                playCount++
                if (playCount >= targetCount) {
                    // 播放结束
                } else {
                    // 继续播放
                    mMediaPlayerRaw!!.start()
                }
            }
        }
        mMediaPlayerRaw!!.start()
    }

    /**
     * 根据语音获取播放器 并播放
     */
    private fun doBroadcast(path: String, count: Int) {
        // 每次播放 先释放全部
        releasePlay()
        this.targetCount = count
        // setDataSource needs an idle player, which the reset in releasePlay has just provided.
        mMediaPlayer.setDataSource(path)
        // Blocks until the file is prepared; playback then starts from the prepared listener set
        // in init.
        mMediaPlayer.prepare()
    }

    /**
     * 停止所有播放器（raw 播放器释放，本地播放器重置） 并重置播放次数
     */
    fun releasePlay() {
        // Zeroed first so the next prompt counts its plays from the start.
        playCount = 0
        try {
            releasePlayLocal()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Separate try blocks let the raw player be released even if the local player throws.
        try {
            releasePlayRaw()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 停止本地文件播放器并重置，播放器留作下次使用
     */
    fun releasePlayLocal() {
        // Leaves the player idle, ready for the next setDataSource.
        mMediaPlayer.reset()
        if (mMediaPlayer.isPlaying) mMediaPlayer.stop()
        mMediaPlayer.reset()
    }

    /**
     * 释放raw资源播放器
     */
    fun releasePlayRaw() {
        // Nulling the field after release makes the next raw prompt create a fresh player.
        mMediaPlayerRaw?.let {
            if (it.isPlaying) it.stop()
            it.reset()
            it.release()
            mMediaPlayerRaw = null
        }
    }

    /**
     * 通过播放类型获取本地音频文件名
     */
    private fun getLocalFileName(playType: Int): String {
        // Base names only; doSift appends .mp3 or _en.mp3 depending on the saved language.
        return when (playType) {
            1 -> "take_meal"
            2 -> "order_food"
            3 -> "first_make"
            4 -> "next_order_food"
            5 -> "money_lack"
            else -> "order_food"
        }
    }
}
