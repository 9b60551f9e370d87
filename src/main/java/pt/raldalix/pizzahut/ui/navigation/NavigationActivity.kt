/*
 * Hosts the shop website in one web view under a five-tab bottom bar, and keeps the two in step
 * both ways. Tapping a tab loads that tab's page in the current app language. Each page the web
 * view starts loading can move the highlighted tab and, from its first path segment, switch the
 * app language, which retitles the tabs and changes the URLs used next. The More tab runs a script
 * on the current page instead of loading one, then hands the highlight back to the tab stored in
 * lastPositionNav.
 */
package pt.raldalix.pizzahut.ui.navigation

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.net.toUri

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem

import java.util.Locale

import pt.raldalix.pizzahut.R
import pt.raldalix.pizzahut.databinding.ActivityNavigationBinding
import pt.raldalix.pizzahut.helper.LanguageHelper
import pt.raldalix.pizzahut.util.PreferencesUtil

class NavigationActivity : AppCompatActivity(), AHBottomNavigation.OnTabSelectedListener {

    /**
     * Inflated on first access, which is setContentView in onCreate; later uses read the same
     * views.
     */
    private val binding: ActivityNavigationBinding by lazy {
        ActivityNavigationBinding.inflate(layoutInflater)
    }

    /**
     * Each tab item is built once and kept, so updateNavLanguage can retitle and re-add the same
     * objects.
     */
    private val navHome: AHBottomNavigationItem by lazy {
        AHBottomNavigationItem(formattedNavTitle(R.string.home), R.drawable.ic_home)
    }

    private val navPromotions: AHBottomNavigationItem by lazy {
        AHBottomNavigationItem(formattedNavTitle(R.string.promotions), R.drawable.ic_promotions)
    }

    private val navMenu: AHBottomNavigationItem by lazy {
        AHBottomNavigationItem(formattedNavTitle(R.string.menu), R.drawable.ic_menu)
    }

    private val navAccount: AHBottomNavigationItem by lazy {
        AHBottomNavigationItem(formattedNavTitle(R.string.account), R.drawable.ic_account)
    }

    /**
     * More has an empty title and is never retitled, so it shows only its icon.
     */
    private val navMore: AHBottomNavigationItem by lazy {
        AHBottomNavigationItem("", R.drawable.ic_more)
    }

    /**
     * Tab of the last page load from the bar, 0 to 3 and never MORE. The highlight returns here
     * after More, and it is reselected when the bar is rebuilt.
     */
    private var lastPositionNav = HOME

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // Applies the stored language, or the device language when none is stored, before tabs are
        // titled and the first URL is chosen. A language other than en or pt is kept as is, but
        // the URL getters then use English.
        LanguageHelper.setLanguageAPP(PreferencesUtil.language ?: Locale.getDefault().language)
        // Called from onCreate because result launchers must be registered before the activity
        // starts.
        askNotificationPermission()

        // The web view client is set before setupNavigation loads the home page, so that first
        // load already reaches updateSelectedTab.
        setupWebView(
            onPageStartedLoading = {
                updateSelectedTab(it)
            }
        )

        setupNavigation()
        setOnBackPressed()
    }

    private fun setOnBackPressed() {
        onBackPressedDispatcher.addCallback(
            owner = this
        ) {
            // The callback turns itself off before re-dispatching. Otherwise onBackPressed would
            // call it again instead of the default handling. It turns back on afterwards, as the
            // activity may stay (e.g. moved to the background) and the web view gain history.
            isEnabled = binding.wvPizzaHut.canGoBack()
            if (isEnabled) {
                binding.wvPizzaHut.goBack()
            } else {
                onBackPressedDispatcher.onBackPressed()
                isEnabled = true
            }
        }
    }

    override fun onTabSelected(position: Int, wasSelected: Boolean): Boolean {
        // Reselecting a page tab does nothing. More runs on every tap because it clicks an element
        // of the page rather than opening a page.
        if (!wasSelected || position == MORE) {
            changeUrlWebView(position)

            if (position == MORE) {
                // After 400 ms the highlight moves back to the last page tab, so More never stays
                // selected.
                Handler(Looper.getMainLooper()).postDelayed(
                    {
                        binding.bottomNavigationView.setCurrentItem(lastPositionNav, false)
                    },
                    400
                )
            } else {
                lastPositionNav = position
            }
        }
        return true
    }

    private fun updateSelectedTab(url: String) {
        val selectedTab = when {
            url == getURLHome() -> HOME
            url == getURLPromotions() -> PROMOTIONS
            url == getURLMenu() -> MENU
            url == getURLAccount() -> ACCOUNT
            url == getURLMore() -> MORE
            else -> -1
        }

        if (selectedTab != -1) {
            binding.bottomNavigationView.setCurrentItem(selectedTab, false)
        }

        // The first path segment is taken as the language, e.g. ".../pt/catalogo/..." gives "pt".
        // Any other segment, e.g. ".../static/...", leaves the language as it is.
        val segments = url.toUri().pathSegments
        val firstSegment = segments.firstOrNull()

        firstSegment?.let {
            // Only a recognised language that differs from the stored one triggers a switch, so
            // repeated loads in the same language do not rebuild the bar.
            if (firstSegment != PreferencesUtil.language && firstSegment in LanguageHelper.LANGUAGES) {
                LanguageHelper.setLanguageAPP(firstSegment)
                updateNavLanguage()
            }
        }
    }

    private fun setupNavigation() {
        with(binding) {
            bottomNavigationView.titleState = AHBottomNavigation.TitleState.ALWAYS_SHOW
            bottomNavigationView.setDefaultBackgroundColor(
                ContextCompat.getColor(
                    this@NavigationActivity,
                    R.color.white
                )
            )
            bottomNavigationView.accentColor = ContextCompat.getColor(
                this@NavigationActivity,
                R.color.navigation_item_checked
            )
            bottomNavigationView.inactiveColor = ContextCompat.getColor(
                this@NavigationActivity,
                R.color.navigation_item_no_checked
            )
            bottomNavigationView.setTitleTypeface(
                ResourcesCompat.getFont(this@NavigationActivity, R.font.open_sans_semibold)
            )
            bottomNavigationView.setTitleTextSizeInSp(10f, 10f)

            bottomNavigationView.isBehaviorTranslationEnabled = false
            bottomNavigationView.setOnTabSelectedListener(this@NavigationActivity)

            // Adds the items for the first time; the bar has none before this call.
            updateNavLanguage()

            // Loads the home page in the language set in onCreate, matching lastPositionNav, which
            // starts at HOME.
            changeUrlWebView(HOME)
        }
    }

    private fun setupWebView(onPageStartedLoading: (url: String) -> Unit) {
        with(binding) {
            // JavaScript is needed for the More tab's javascript: URL as well as for the site's
            // pages.
            wvPizzaHut.settings.javaScriptEnabled = true
            wvPizzaHut.webChromeClient = WebChromeClient()
            wvPizzaHut.webViewClient = object : WebViewClient() {
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    // A null URL becomes an empty string, which matches no tab and has no path
                    // segments, so nothing changes.
                    onPageStartedLoading(url.orEmpty())
                }
            }
        }
    }

    /**
     * Each getter returns the English URL only when the app language is en, and the Portuguese URL
     * otherwise.
     */
    private fun getURLHome() =
        if (LanguageHelper.getLanguageAPP() == LanguageHelper.LANGUAGE_ENGLISH) {
            "https://shop.example/en/?is_app=1"
        } else {
            "https://shop.example/pt/?is_app=1"
        }

    private fun getURLPromotions() =
        if (LanguageHelper.getLanguageAPP() == LanguageHelper.LANGUAGE_ENGLISH) {
            "https://shop.example/en/catalogue/promotions/?is_app=1"
        } else {
            "https://shop.example/pt/catalogo/promocoes/?is_app=1"
        }

    private fun getURLMenu() =
        if (LanguageHelper.getLanguageAPP() == LanguageHelper.LANGUAGE_ENGLISH) {
            "https://shop.example/en/catalogue/pizzas/?is_app=1"
        } else {
            "https://shop.example/pt/catalogo/pizzas/?is_app=1"
        }

    private fun getURLAccount() =
        if (LanguageHelper.getLanguageAPP() == LanguageHelper.LANGUAGE_ENGLISH) {
            "https://shop.example/en/client-area/login/?is_app=1"
        } else {
            "https://shop.example/pt/area-reservada/login/?is_app=1"
        }

    /**
     * loadUrl runs a javascript: URL inside the current page instead of navigating; this one
     * clicks the first element with that class.
     */
    private fun getURLMore() =
        "javascript:(function(){document.getElementsByClassName('btn-mobile-menu')[0].click();})()"

    private fun changeUrlWebView(position: Int) {
        val path = when (position) {
            HOME -> getURLHome()
            PROMOTIONS -> getURLPromotions()
            MENU -> getURLMenu()
            ACCOUNT -> getURLAccount()
            MORE -> getURLMore()
            else -> getURLHome()
        }
        binding.wvPizzaHut.loadUrl(path)
    }

    /**
     * Titles are reread in the current language. The bar is then cleared and refilled from HOME to
     * MORE, so item indexes match the position constants.
     */
    private fun updateNavLanguage() {
        navHome.setTitle(formattedNavTitle(R.string.home))
        navPromotions.setTitle(formattedNavTitle(R.string.promotions))
        navMenu.setTitle(formattedNavTitle(R.string.menu))
        navAccount.setTitle(formattedNavTitle(R.string.account))

        binding.bottomNavigationView.removeAllItems()
        binding.bottomNavigationView.addItem(navHome)
        binding.bottomNavigationView.addItem(navPromotions)
        binding.bottomNavigationView.addItem(navMenu)
        binding.bottomNavigationView.addItem(navAccount)
        binding.bottomNavigationView.addItem(navMore)
        // Reselects lastPositionNav on the rebuilt bar.
        binding.bottomNavigationView.setCurrentItem(lastPositionNav, false)
    }

    private fun formattedNavTitle(@StringRes value: Int): String {
        // Uses resources localized to the default locale, so titles follow a language switch made
        // from the web view. uppercase() uses the invariant locale, not the app language.
        return LanguageHelper.getLocalizeResources(this)
            .getString(value)
            .uppercase()
    }

    private fun askNotificationPermission() {
        // The notification permission is only requested at runtime from Android 13 (API 33); older
        // versions skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The result callback is empty, so allowing or denying changes nothing here.
            val requestPermissionLauncher = registerForActivityResult(
                ActivityResultContracts.RequestPermission()
            ) {}

            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.POST_NOTIFICATIONS
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                // Notifications are already allowed.
            } else if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                // When a rationale should be shown, the request is made only after OK in this
                // dialog; dismissing the dialog makes no request.
                AlertDialog.Builder(this)
                    .setPositiveButton(getString(R.string.ok)) { dialog, which ->
                        requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                    }
                    .setTitle(R.string.permission_title)
                    .setMessage(R.string.notification_rationale)
                    .create()
                    .show()
            } else {
                requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
        }
    }

    companion object {

        /**
         * Indexes of the bar items, in the order updateNavLanguage adds them.
         */
        const val HOME = 0
        const val PROMOTIONS = 1
        const val MENU = 2
        const val ACCOUNT = 3
        const val MORE = 4

        fun startActivity(context: Context) {
            val intent = Intent(context, NavigationActivity::class.java)
            context.startActivity(intent)
        }
    }
}
