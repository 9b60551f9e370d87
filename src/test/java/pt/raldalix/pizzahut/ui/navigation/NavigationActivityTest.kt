/*
 * Drives NavigationActivity through Robolectric and checks what its WebView loads and which bar
 * tab is selected. The activity, WebView and bar are built lazily on first use, so a test can
 * first change the stored language, the device locale, the permission grant or the rationale flag.
 * Helpers read the last URL from the WebView's shadow and call the activity's WebViewClient
 * directly to imitate page starts. Activities built later in a test show what a fresh start does
 * with the state an earlier one left.
 */
package pt.raldalix.pizzahut.ui.navigation

import android.Manifest
import android.content.DialogInterface
import android.os.Looper
import android.webkit.WebView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation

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
import org.robolectric.shadows.ShadowDialog

import java.time.Duration
import java.util.Locale

import pt.raldalix.pizzahut.R
import pt.raldalix.pizzahut.util.PreferencesUtil

@RunWith(RobolectricTestRunner::class)
class NavigationActivityTest {

    private val en = "https://shop.example/en/"
    private val pt = "https://shop.example/pt/"
    /**
     * What MORE loads: a javascript: URL that clicks the page's first btn-mobile-menu element.
     */
    private val more = "javascript:(function(){document.getElementsByClassName('btn-mobile-menu')[0].click();})()"

    private val activity by lazy { Robolectric.buildActivity(NavigationActivity::class.java).setup().get() }
    private val webView by lazy { activity.requireViewById<WebView>(R.id.wvPizzaHut) }
    private val bar by lazy { activity.requireViewById<AHBottomNavigation>(R.id.bottomNavigationView) }

    private fun loaded() = shadowOf(webView).lastLoadedUrl

    /**
     * getTitle resolves each tab's string through the activity, so titles follow the language at
     * creation or after a switch.
     */
    private fun titles() = (0 until bar.itemsCount).map { bar.getItem(it).getTitle(activity) }

    /**
     * Calls the client the activity installed, as if the WebView had begun loading url, with no
     * favicon.
     */
    private fun pageStarts(url: String) = shadowOf(webView).webViewClient.onPageStarted(webView, url, null)

    @Test
    fun opensHomeOfTheAppLanguageWithFiveTabs() {
        assertTrue(webView.settings.javaScriptEnabled)
        assertEquals("$en?is_app=1", loaded())
        // Five tabs; the last, MORE, has an empty title.
        assertEquals(listOf("HOME", "PROMOTIONS", "MENU", "ACCOUNT", ""), titles())
        assertEquals(NavigationActivity.HOME, bar.currentItem)
    }

    @Test
    fun storedLanguageWinsOverTheDevice() {
        PreferencesUtil.language = "pt"
        assertEquals("$pt?is_app=1", loaded())
        assertEquals(listOf("INÍCIO", "PROMOÇÕES", "MENU", "CONTA", ""), titles())
    }

    @Test
    fun unsupportedDeviceLanguageGetsEnglish() {
        Locale.setDefault(Locale.FRANCE)
        assertEquals("$en?is_app=1", loaded())
        assertEquals("HOME", titles()[0])
    }

    @Test
    fun tabsLoadTheirPageAndMoreReturnsToTheLastTab() {
        bar.setCurrentItem(NavigationActivity.PROMOTIONS)
        assertEquals("${en}catalogue/promotions/?is_app=1", loaded())
        bar.setCurrentItem(NavigationActivity.ACCOUNT)
        assertEquals("${en}client-area/login/?is_app=1", loaded())
        bar.setCurrentItem(NavigationActivity.MENU)
        assertEquals("${en}catalogue/pizzas/?is_app=1", loaded())

        // Loading about:blank and then reselecting MENU shows that a reselected tab does not
        // reload.
        webView.loadUrl("about:blank")
        bar.setCurrentItem(NavigationActivity.MENU)
        assertEquals("about:blank", loaded())

        // Unlike other tabs, MORE loads its script again even when reselected.
        bar.setCurrentItem(NavigationActivity.MORE)
        assertEquals(more, loaded())
        webView.loadUrl("about:blank")
        bar.setCurrentItem(NavigationActivity.MORE)
        assertEquals(more, loaded())
        // The bar falls back to the previous tab 400 ms after MORE: at 399 ms it still shows MORE,
        // one more ms selects MENU, and that switch loads nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(399))
        assertEquals(NavigationActivity.MORE, bar.currentItem)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1))
        assertEquals(NavigationActivity.MENU, bar.currentItem)
        assertEquals(more, loaded())
    }

    @Test
    fun pageStartAtATabUrlHighlightsItWithoutLoading() {
        // A page start whose URL equals a tab's URL, query included, selects that tab; with
        // is_app=2 it matches no tab, so MENU stays, and neither start loads a page.
        pageStarts("${en}catalogue/pizzas/?is_app=1")
        assertEquals(NavigationActivity.MENU, bar.currentItem)
        pageStarts("${en}catalogue/promotions/?is_app=2")
        assertEquals(NavigationActivity.MENU, bar.currentItem)
        assertEquals("$en?is_app=1", loaded())
    }

    @Test
    fun pageInTheOtherLanguageSwitchesAndIsKeptForTheNextStart() {
        // A page under the pt base switches the language, stores it and relabels the tabs; a URL
        // under neither base, like the script below, leaves it unchanged.
        pageStarts("${pt}catalogo/pizzas/?x=1")
        assertEquals("pt", PreferencesUtil.language)
        assertEquals(listOf("INÍCIO", "PROMOÇÕES", "MENU", "CONTA", ""), titles())
        pageStarts("https://shop.example/static/app.js")
        assertEquals("pt", PreferencesUtil.language)
        assertEquals("INÍCIO", titles()[0])
        bar.setCurrentItem(NavigationActivity.PROMOTIONS)
        // Tab paths follow the language too: promotions is catalogo/promocoes under pt.
        assertEquals("${pt}catalogo/promocoes/?is_app=1", loaded())

        // The next start opens the pt home despite a US locale, since the stored language wins.
        Locale.setDefault(Locale.US)
        val next = Robolectric.buildActivity(NavigationActivity::class.java).setup().get()
        assertEquals("$pt?is_app=1", shadowOf(next.requireViewById<WebView>(R.id.wvPizzaHut)).lastLoadedUrl)
    }

    @Test
    fun backGoesBackInTheWebViewElseLeaves() {
        // Back calls goBack while the WebView can go back and finishes otherwise; the third press
        // shows goBack is still used after finishing.
        shadowOf(webView).setCanGoBack(true)
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(1, shadowOf(webView).goBackInvocations)
        assertFalse(activity.isFinishing)

        shadowOf(webView).setCanGoBack(false)
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(1, shadowOf(webView).goBackInvocations)
        assertTrue(activity.isFinishing)

        shadowOf(webView).setCanGoBack(true)
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(2, shadowOf(webView).goBackInvocations)
    }

    @Test
    fun notificationPermissionIsAskedUnlessGranted() {
        val permission = Manifest.permission.POST_NOTIFICATIONS
        // The first start asks for POST_NOTIFICATIONS alone while it is not granted; once it is
        // granted, a new start asks for nothing.
        assertEquals(listOf(permission), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission)
        val granted = Robolectric.buildActivity(NavigationActivity::class.java).setup().get()
        assertNull(shadowOf(granted).lastRequestedPermission)
    }

    @Test
    fun rationaleDialogComesFirstAndOkAsks() {
        val permission = Manifest.permission.POST_NOTIFICATIONS
        // Set before the lazy activity is built, so its start shows the rationale dialog instead
        // of asking.
        shadowOf(RuntimeEnvironment.getApplication().packageManager)
            .setShouldShowRequestPermissionRationale(permission, true)
        assertNull(shadowOf(activity).lastRequestedPermission)

        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertEquals("Notifications", dialog.requireViewById<TextView>(androidx.appcompat.R.id.alertTitle).text)
        assertEquals(activity.getString(R.string.notification_rationale), dialog.requireViewById<TextView>(android.R.id.message).text)
        val ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        assertEquals("OK", ok.text)
        ok.performClick()
        // Idling runs the work posted by the click, after which the request has been made.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(permission), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
    }
}
