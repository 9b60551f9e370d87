/*
 * Keeps the app language in the default locale and in stored preferences, and builds resources
 * that follow it. Only English and Portuguese are recognised, and any other default language reads
 * as English.
 */
package pt.raldalix.pizzahut.helper

import android.content.Context
import android.content.res.Resources

import java.util.Locale

import pt.raldalix.pizzahut.util.PreferencesUtil

object LanguageHelper {

    private const val LANGUAGE_PORTUGUESE = "pt"
    const val LANGUAGE_ENGLISH = "en"
    val LANGUAGES = listOf(LANGUAGE_ENGLISH, LANGUAGE_PORTUGUESE)

    fun getLanguageAPP(): String {
        val language = Locale.getDefault().language
        return if (language !in LANGUAGES) {
            LANGUAGE_ENGLISH
        } else {
            language
        }
    }

    fun setLanguageAPP(language: String) {
        val locale = Locale(language)
        Locale.setDefault(locale)

        PreferencesUtil.language = language
    }

    /**
     * Strings come from a context built on the default locale, so they follow setLanguageAPP even
     * when the caller's own configuration differs.
     */
    fun getLocalizeResources(context: Context): Resources {
        val config = context.resources.configuration
        config.setLocale(Locale.getDefault())
        return context.createConfigurationContext(config).resources
    }
}
