package com.auto.pad.utils

import android.content.Context
import android.content.res.Configuration
import com.auto.pad.manager.LanguageManager
import java.util.Locale

/**
 * Language kept under the "current_language" key that LanguageManager reads (default "zh"),
 * and contexts wrapped in that language.
 */
object LanguageUtil {

    fun getSelectedLanguage(context: Context): String {
        return LanguageManager.getLanguageCurrentLanguage(context)
    }

    fun saveSelectedLanguage(context: Context, language: String) {
        LanguageManager.setLanguageCurrentLanguage(language)
    }

    fun updateContextConfiguration(context: Context, language: String): Context {
        val locale = Locale(language)
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(locale)
        return context.createConfigurationContext(configuration)
    }
}
