/*
 * Runs once per process at start, so Hawk is ready before any activity reads settings.
 */
package pt.raldalix.pizzahut

import android.app.Application

import com.orhanobut.hawk.Hawk

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        // PreferencesUtil stores the language through Hawk, which refuses every call until this runs.
        Hawk.init(this).build()
    }
}
