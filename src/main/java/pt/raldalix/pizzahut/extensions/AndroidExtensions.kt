/*
 * Small Android extensions for activities, view groups, views and contexts. They let the layout
 * draw under the status bar, inflate child layouts, show or collapse views, and check whether the
 * active network uses cellular, Wi-Fi or Ethernet transport.
 */
package pt.raldalix.pizzahut.extensions

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.core.content.ContextCompat

fun Activity.setTransparentStatusBar() {
    this.window.decorView.systemUiVisibility =
        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    // Clears the translucent-status window flag, while the layout flags above let content extend
    // under the status bar.
    setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false)
}

/**
 * Reads the window attributes, sets or clears the given bits, and writes the attributes back. The
 * write-back is what applies the change.
 */
private fun setWindowFlag(activity: Activity, bits: Int, on: Boolean) {
    val win = activity.window
    val winParams = win.attributes
    if (on) {
        winParams.flags = winParams.flags or bits
    } else {
        winParams.flags = winParams.flags and bits.inv()
    }
    win.attributes = winParams
}

fun ViewGroup.inflate(layoutRes: Int, attachToRoot: Boolean = false): View {
    return LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot)
}

fun View.setVisible(visible: Boolean) {
    // GONE rather than INVISIBLE, so a hidden view takes no space in the layout.
    this.visibility = if (visible) View.VISIBLE else View.GONE
}

fun Context.isInternetConnected(): Boolean {
    val connectivityManager = ContextCompat.getSystemService(
        this,
        ConnectivityManager::class.java
    )

    // A missing service, no active network or missing capabilities all give false. A transport
    // other than these three, e.g. Bluetooth, also gives false.
    connectivityManager?.run {
        val networkCapabilities =
            connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
                ?: return false
        return networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
    }
    return false
}
