/*
 * Checks that SplashActivity opens NavigationActivity and finishes only when the active network
 * uses Wi-Fi, cellular or Ethernet, and that it otherwise shows its try-again panel. useNetwork
 * sets the shadow connectivity state each case starts from, and StartApp reuses it. The try-again
 * test steps the main looper's clock to show that the recheck runs 300 ms after a click.
 */
package pt.raldalix.pizzahut.ui.splash

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

import java.time.Duration

import pt.raldalix.pizzahut.R
import pt.raldalix.pizzahut.ui.navigation.NavigationActivity

/** Puts the active network on the given transport, or takes it away when null. */
fun useNetwork(transport: Int?) {
    val app = RuntimeEnvironment.getApplication()
    val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    if (transport == null) {
        shadowOf(connectivity).setActiveNetworkInfo(null)
    } else {
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addTransportType(transport)
        // Attaches the capabilities to whichever network is active now, so the splash reads this
        // transport from it.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, caps)
    }
}

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    /**
     * nextStartedActivity removes the intent it returns, so a second call sees the next intent or
     * null.
     */
    private fun opensNavigation(splash: SplashActivity) =
        shadowOf(splash).nextStartedActivity?.component?.className == NavigationActivity::class.java.name

    /**
     * Both must hold: the panel is visible and the progress bar is gone.
     */
    private fun showsTryAgain(splash: SplashActivity) =
        splash.requireViewById<View>(R.id.llTryAgain).visibility == View.VISIBLE &&
            splash.requireViewById<View>(R.id.pbLoading).visibility == View.GONE

    @Test
    fun onlineStartOpensNavigationAndFinishes() {
        for (transport in listOf(
            NetworkCapabilities.TRANSPORT_WIFI,
            NetworkCapabilities.TRANSPORT_CELLULAR,
            NetworkCapabilities.TRANSPORT_ETHERNET
        )) {
            useNetwork(transport)
            val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
            assertTrue("transport $transport", opensNavigation(splash))
            assertTrue(splash.isFinishing)
        }
    }

    @Test
    fun offlineStartShowsTryAgainAndOpensNothing() {
        // A VPN transport alone counts as offline, the same as no network.
        for (transport in listOf(null, NetworkCapabilities.TRANSPORT_VPN)) {
            useNetwork(transport)
            val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
            assertTrue("transport $transport", showsTryAgain(splash))
            assertNull(shadowOf(splash).nextStartedActivity)
            assertFalse(splash.isFinishing)
        }
    }

    @Test
    fun tryAgainChecksAgain300msLater() {
        useNetwork(null)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val button = splash.requireViewById<View>(R.id.btnTryAgain)

        button.performClick()
        // The recheck 300 ms later still finds no network, so the panel stays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertTrue(showsTryAgain(splash))

        useNetwork(NetworkCapabilities.TRANSPORT_WIFI)
        button.performClick()
        // At 299 ms nothing has started; one more ms runs the check, which opens navigation,
        // finishes and hides the panel.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(299))
        assertNull(shadowOf(splash).nextStartedActivity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1))
        assertTrue(opensNavigation(splash))
        assertTrue(splash.isFinishing)
        assertEquals(View.GONE, splash.requireViewById<View>(R.id.llTryAgain).visibility)
    }
}
