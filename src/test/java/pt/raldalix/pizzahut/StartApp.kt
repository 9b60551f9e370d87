/*
 * Walks the app's screens in the order they launch one another. Each pass builds the activity its
 * intent names, prints that activity's state, then takes the next intent the activity started.
 * describe prints only the views a screen actually has.
 */
package pt.raldalix.pizzahut

import android.app.Activity
import android.content.Intent
import android.net.NetworkCapabilities
import android.view.View
import android.webkit.WebView

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

import pt.raldalix.pizzahut.ui.splash.useNetwork

/**
 * The start: Robolectric plays the host's part. It creates the App, starts the manifest's launcher
 * activity on a Wi-Fi network, follows the screen the splash opens and prints what each screen shows.
 * Surefire does not pick it up by itself; run it with `mvn -q test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // Set before the first screen is built, so a network check during its setup sees Wi-Fi.
        useNetwork(NetworkCapabilities.TRANSPORT_WIFI)

        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        while (intent?.component != null) {
            @Suppress("UNCHECKED_CAST")
            val screen = Class.forName(intent.component!!.className) as Class<out Activity>
            // setup runs create, start, postCreate, resume and visible, so anything a screen
            // starts in those steps is already queued.
            val activity = Robolectric.buildActivity(screen, intent).setup().get()
            println("== ${screen.simpleName}${if (activity.isFinishing) " (finished)" else ""}")
            describe(activity)
            // Takes the next intent this activity started, or null, which ends the loop.
            intent = shadowOf(activity).nextStartedActivity
        }
    }

    private fun describe(activity: Activity) {
        // findViewById gives null when the layout lacks the view, so each block prints only for
        // screens that have it; the try-again panel is assumed present wherever the progress bar
        // is.
        activity.findViewById<View>(R.id.pbLoading)?.let {
            println("progress shown: ${it.visibility == View.VISIBLE}")
            println("try-again panel shown: ${activity.findViewById<View>(R.id.llTryAgain)!!.visibility == View.VISIBLE}")
        }
        activity.findViewById<WebView>(R.id.wvPizzaHut)?.let {
            println("WebView loaded: ${shadowOf(it).lastLoadedUrl}")
        }
        activity.findViewById<AHBottomNavigation>(R.id.bottomNavigationView)?.let { bar ->
            val titles = (0 until bar.itemsCount).map { "\"${bar.getItem(it).getTitle(activity)}\"" }
            println("bar titles: ${titles.joinToString(", ")}")
            println("selected tab: ${bar.getItem(bar.currentItem).getTitle(activity)}")
        }
    }
}
