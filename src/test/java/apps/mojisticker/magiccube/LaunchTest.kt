/*
 * Checks a first launch end to end. Creating MainActivity must finish it, start the splash screen
 * and store the default settings. The splash must start nothing until SPLASH_DELAY passes on the
 * main looper, then start HomeActivity and finish. The home screen must load the stored address
 * with JavaScript on and the bridge bound as Android. Each activity is built from the intent the
 * previous one started, so each receives that intent.
 */
package apps.mojisticker.magiccube

import android.os.Looper
import android.webkit.WebView
import apps.mojisticker.magiccube.setting.WebAppInterface
import apps.mojisticker.magiccube.ui.home.HomeActivity
import apps.mojisticker.magiccube.ui.splash.SplashActivity
import apps.mojisticker.magiccube.utility.PreferenceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LaunchTest {

    @Test
    fun launchStoresTheSettingsAndReachesHomeThroughTheSplash() {
        // Built with no intent, unlike startApp, which passes the launcher intent.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(main.isFinishing)
        val toSplash = shadowOf(main).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, toSplash.component!!.className)

        val prefs = PreferenceUtils.getInstance()
        val url = "file:///android_asset/offline_website/index.html"
        // The same address is asserted again at the end as what the home web view loaded, tying
        // the stored setting to the page shown.
        assertEquals(url, prefs.getStringValue(Constants.KEY_WEB_URL, ""))
        assertEquals(Constants.NAVIGATION_HIDE, prefs.getStringValue(Constants.KEY_NAVIGATION_STYLE, ""))
        assertEquals(Constants.LEFT_MENU_HIDE, prefs.getStringValue(Constants.KEY_LEFT_MENU_STYLE, ""))
        assertEquals(Constants.RIGHT_MENU_HIDE, prefs.getStringValue(Constants.KEY_RIGHT_MENU_STYLE, ""))
        assertEquals(Constants.THEME_BLUE, prefs.getStringValue(Constants.KEY_THEME, ""))
        assertEquals(Constants.LOADER_CIRCLE, prefs.getStringValue(Constants.KEY_LOADER, ""))
        assertEquals(1000, prefs.getIntegerValue(Constants.KEY_AD_DELAY, 0))
        assertEquals("<ADMOB_BANNER_AD_UNIT_ID>", prefs.getStringValue(Constants.KEY_AD_BANNER, ""))
        assertEquals("<ADMOB_INTERSTITIAL_AD_UNIT_ID>", prefs.getStringValue(Constants.KEY_AD_INTERSTITIAL, ""))
        assertEquals("<ADMOB_REWARDED_AD_UNIT_ID>", prefs.getStringValue(Constants.KEY_AD_REWARDED, ""))
        // Each flag is read with the opposite of its expected value as the default, so a key that
        // was never written fails instead of passing on the default.
        mapOf(Constants.KEY_JAVASCRIPT_ACTIVE to true, Constants.KEY_DOWNLOADS_IN_WEBVIEW_ACTIVE to true,
                Constants.KEY_PERMISSION_DIALOG_ACTIVE to false, Constants.KEY_FULL_SCREEN_ACTIVE to false,
                Constants.KEY_SPLASH_SCREEN_ACTIVE to true)
                .forEach { (key, value) -> assertEquals(key, value, prefs.getBooleanValue(key, !value)) }

        val splash = Robolectric.buildActivity(SplashActivity::class.java, toSplash).setup().get()
        // Nothing may be started before the delay runs down.
        assertNull(shadowOf(splash).nextStartedActivity)
        // Robolectric's paused main looper runs the delayed post only once its clock is advanced
        // by the full delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashActivity.SPLASH_DELAY))
        val toHome = shadowOf(splash).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, toHome.component!!.className)
        assertTrue(splash.isFinishing)

        val home = Robolectric.buildActivity(HomeActivity::class.java, toHome).setup().get()
        val webView = shadowOf(home.findViewById<WebView>(R.id.web_view))
        assertEquals(url, webView.lastLoadedUrl)
        assertTrue(home.findViewById<WebView>(R.id.web_view).settings.javaScriptEnabled)
        assertTrue(webView.getJavascriptInterface("Android") is WebAppInterface)
    }
}
