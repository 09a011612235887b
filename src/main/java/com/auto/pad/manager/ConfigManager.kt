/*
 * Loads the app's ConfigEntity from the JSON file at Constants.PATH_FILE_CONFIG and keeps it in
 * one shared field. The init block loads it eagerly, and getConfig() loads again whenever the
 * field is still null. After a file is parsed, blank endpoint fields get built-in defaults and the
 * POS logging flag is copied into L. On a read or parse exception the defaults are applied
 * instead.
 */
package com.auto.pad.manager

import android.text.TextUtils
import com.auto.pad.constant.Constants
import com.auto.pad.entity.ConfigEntity
import com.auto.pad.utils.L
import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.GsonUtils

object ConfigManager {

    /**
     * Null until a load sets it; getConfig() reloads while it stays null.
     */
    private var configEntity: ConfigEntity? = null

    init {
        initConfig()
    }

    fun getConfig(): ConfigEntity {
        if (configEntity == null) {
            initConfig()
        }
        return configEntity!!
    }

    private fun initConfig() {
        try {
            // A missing or empty file falls back to the built-in endpoints through useDefaultEndpoints().
            val jsonStr = FileIOUtils.readFile2String(Constants.PATH_FILE_CONFIG)
            if (TextUtils.isEmpty(jsonStr)) {
                useDefaultEndpoints()
            } else {
                L.dw("读取到配置文件:$jsonStr")
                configEntity = GsonUtils.fromJson(jsonStr, ConfigEntity::class.java)
                // Each blank endpoint from the file is filled on its own with the same defaults
                // useDefaultEndpoints() uses, so values present in the file are kept.
                configEntity?.let {
                    if (TextUtils.isEmpty(it.baseUrl)) {
                        it.baseUrl = "https://admin.vendor.example/prod-api/"
                    }
                    if (TextUtils.isEmpty(it.wsUrl)) {
                        it.wsUrl = "ws://admin.vendor.example:52002/systemSocket/"
                    }
                    if (TextUtils.isEmpty(it.wsPlayUrl)) {
                        it.wsPlayUrl = "ws://admin.vendor.example:52006/noticeSocket/"
                    }
                    // Set only on the file path; when defaults are used, L.isPos keeps whatever
                    // value it had.
                    L.isPos = it.isPosEnable
                }
            }
        } catch (e: Exception) {
            // If the exception came after the parsed entity was assigned, that entity is kept and
            // only its three endpoints are overwritten.
            useDefaultEndpoints()
            L.dw("解析数据配置文件错误-> ${e.message}")
            L.writeException(e)
        }
    }

    private fun useDefaultEndpoints() {
        if (configEntity == null) {
            configEntity = ConfigEntity()
        }
        configEntity!!.baseUrl = "https://admin.vendor.example/prod-api/"
        configEntity!!.wsUrl = "ws://admin.vendor.example:52002/systemSocket/"
        configEntity!!.wsPlayUrl = "ws://admin.vendor.example:52006/noticeSocket/"
    }

    /**
     * Goes through getConfig(), so reading it can trigger a load.
     */
    val isCuteLogo: Boolean
        get() = getConfig().isCute

    override fun toString(): String {
        return "ConfigManager->${GsonUtils.toJson(configEntity)}"
    }
}
