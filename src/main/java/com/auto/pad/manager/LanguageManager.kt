/*
 * Switches the app's display locale and saves the chosen language and country through XCSPre, also
 * copying the language into AppData.sLanguageHeader. Applying and saving are separate steps:
 * changeLanguage only applies, updateLanguageSave only saves, and changeLanguageAndSave saves only
 * after a successful apply. The readers fall back to "zh" and "CN" when nothing has been saved.
 */
package com.auto.pad.manager

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.text.TextUtils
import com.auto.pad.base.AppData
import com.auto.pad.constant.Constants
import com.auto.pad.utils.XCSPre
import java.util.Locale

object LanguageManager {

    /**
     * 切换应用展示语言 只做语言切换 不保存语言
     * @param language 表述的语言
     * @param country 国家
     * @return true切换语言成功
     */
    fun changeLanguage(context: Context?, language: String?, country: String?): Boolean {
        if (context == null || TextUtils.isEmpty(language))
            return false
        // Changes the current Configuration of these Resources in place, then passes it to
        // updateConfiguration so later resource lookups use the new locale.
        var resources = context.resources
        var configuration = resources.configuration
        configuration.locale = Locale(language, country);
        resources.updateConfiguration(configuration, null);
        return true
    }

    /**
     * 切换应用展示语言 同步状态、语言信息
     * @param language 表述的语言
     * @param country 国家
     */
    fun changeLanguageAndSave(context: Context?, language: String?, country: String?) {
        // A null context or empty language returns before any saved value or AppData field
        // changes.
        if (!changeLanguage(context, language, country))
            return
        AppData.sLanguageHeader = language
        XCSPre.setParam(Constants.CURRENT_LANGUAGE, language)
        XCSPre.setParam(Constants.CURRENT_COUNTRY, country)
    }

    /**
     * 更新缓存数据、不生效
     */
    fun updateLanguageSave(context: Context?, language: String?, country: String?) {
        if (context == null || TextUtils.isEmpty(language))
            return
        AppData.sLanguageHeader = language
        XCSPre.setParam(Constants.CURRENT_LANGUAGE, language)
        XCSPre.setParam(Constants.CURRENT_COUNTRY, country)
    }

    /**
     * 追加保存当前语言码
     */
    fun setLanguageCurrentLanguage(language: String?) {
        // An empty or null language returns here, so the stored value and AppData stay as they
        // were; the country is not touched.
        if (TextUtils.isEmpty(language)) {
            return
        }
        AppData.sLanguageHeader = language
        if (!TextUtils.isEmpty(language)) {
            XCSPre.setParam(Constants.CURRENT_LANGUAGE, language!!)
        } else {
            XCSPre.setParam(Constants.CURRENT_LANGUAGE, "zh")
        }
    }

    /**
     * 读取保存的当前语言表述
     */
    fun getLanguageCurrentLanguage(): String {
        // Returns "zh" when no language has been stored; AudioControl compares this value with
        // "zh" to choose Chinese prompts.
        return XCSPre.getStringParam(Constants.CURRENT_LANGUAGE, "zh")
    }

    /**
     * 读取保存的当前语言表述
     */
    fun getLanguageCurrentLanguage(context: Context): String {
        return XCSPre.getStringParam(context, Constants.CURRENT_LANGUAGE, "zh")
    }

    /**
     * 读取保存的当前国家码
     */
    fun getLanguageCurrentCountry(): String {
        return XCSPre.getStringParam(Constants.CURRENT_COUNTRY, "CN")
    }
}
