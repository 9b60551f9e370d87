/*
 * Stores the language setting in Hawk under one key; each get or set reads or writes that storage
 * directly.
 */
package pt.raldalix.pizzahut.util

import com.orhanobut.hawk.Hawk

object PreferencesUtil {
    private const val LANGUAGE = "language"

    var language: String?
        get() = Hawk.get(LANGUAGE)
        set(value) {
            Hawk.put(LANGUAGE, value)
        }

}
