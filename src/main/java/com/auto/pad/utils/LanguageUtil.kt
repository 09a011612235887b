package com.auto.pad.utils

import android.content.Context
import android.content.res.Configuration
import com.auto.pad.manager.LanguageManager
import java.util.Locale

/**
 * Language kept under the "current_language" key that LanguageManager reads (default "zh"),
 * and contexts set to that language.
 */
object LanguageUtil {

    fun getSelectedLanguage(context: Context): String {
        return LanguageManager.getLanguageCurrentLanguage(context)
    }

    fun saveSelectedLanguage(context: Context, language: String) {
        LanguageManager.setLanguageCurrentLanguage(language)
    }

    /** Sets the language on the context's own resources, in place, and returns that context. */
    fun updateContextConfiguration(context: Context, language: String): Context {
        val resources = context.resources
        val configuration = Configuration(resources.configuration)
        configuration.setLocale(Locale(language))
        resources.updateConfiguration(configuration, resources.displayMetrics)
        return context
    }
}
