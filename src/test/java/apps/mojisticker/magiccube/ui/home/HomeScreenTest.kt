/*
 * Exercises HomeWebViewClient, the chrome client and the script bridge on a home screen reached
 * through a full start. Each test calls the client's callbacks directly with hand-built requests
 * and errors. It then checks which layouts show, which intent the activity started and which
 * address the web view loaded. Links either stay in the web view or become intents for other apps.
 * Page start, finish and error toggle the progress, error and no-internet layouts. Popups are
 * added to the frame and removed on the app's host or an OAuth dialog. The bridge drives the
 * toast, vibrator and media player.
 */
package apps.mojisticker.magiccube.ui.home

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.media.MediaPlayer
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Vibrator
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.RelativeLayout
import apps.mojisticker.magiccube.R
import apps.mojisticker.magiccube.setting.WebAppInterface
import apps.mojisticker.magiccube.startApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {

    private lateinit var home: HomeActivity
    private lateinit var webView: WebView
    private lateinit var client: HomeWebViewClient

    @Before
    fun startHome() {
        home = startApp() as HomeActivity
        webView = home.findViewById(R.id.web_view)
        // The same client instance the activity created, so the activity fields it updates are the
        // ones asserted below.
        client = shadowOf(webView).webViewClient as HomeWebViewClient
    }

    private fun visible(id: Int) = home.findViewById<View>(id).visibility == View.VISIBLE

    /**
     * False lets the web view load the url itself; true means the client handled the link.
     */
    private fun route(url: String) = client.shouldOverrideUrlLoading(webView, request(url))

    /**
     * A minimal request: only the url and the main-frame flag vary, and the rest describe a
     * user-tapped GET.
     */
    private fun request(url: String, mainFrame: Boolean = true) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = mainFrame
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    private fun goOffline() =
            shadowOf(home.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)

    /**
     * Takes the next started intent off the queue, so each check consumes it; null means nothing
     * was started since the last call.
     */
    private fun started() = shadowOf(home).nextStartedActivity

    private fun openPopup(): WebView {
        val transport = webView.WebViewTransport()
        // The message carries the transport as onCreateWindow expects, and its main-looper handler
        // receives it when the client sends it.
        val message = Message.obtain(Handler(Looper.getMainLooper())).apply { obj = transport }
        assertTrue(shadowOf(webView).webChromeClient.onCreateWindow(webView, false, true, message))
        assertSame(home.mWebviewPop, transport.webView)
        return transport.webView
    }

    private fun appHandles(intent: Intent) {
        // Any package and class will do; the package manager only needs some activity that
        // resolves the intent.
        val info = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "app.test"; name = "app.test.Handler" } }
        shadowOf(home.packageManager).addResolveInfoForIntent(intent, info)
    }

    @Test
    fun linksLoadInTheWebViewOrOpenInTheirApps() {
        // Web and bundled file links load in place and start nothing.
        assertFalse(route("https://www.example.com/page"))
        assertFalse(route("file:///android_asset/offline_website/index.html"))
        assertNull(started())

        assertTrue(route("tel:123"))
        started().let { assertEquals(Intent.ACTION_DIAL, it.action); assertEquals("tel:123", it.dataString) }
        assertTrue(route("sms:123"))
        started().let { assertEquals(Intent.ACTION_SENDTO, it.action); assertEquals("sms:123", it.dataString) }
        assertTrue(route("mailto:someone@example.com"))
        started().let {
            assertEquals(Intent.ACTION_SEND, it.action)
            assertEquals(listOf("someone@example.com"), it.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
        }
        for (url in listOf("geo:0,0?q=cube", "market://details?id=app.test", "whatsapp://send?text=hi")) {
            assertTrue(url, route(url))
            started().let { assertEquals(Intent.ACTION_VIEW, it.action); assertEquals(url, it.dataString) }
        }

        // intent: with no handler and no fallback finds no store either; with a fallback it loads that
        // in the web view; an installed store, then an installed handler, take it.
        val scan = "intent://scan/#Intent;scheme=zxing;package=app.test;"
        // With no fallback and no store installed, the client returns false, so the web view goes
        // on to load the intent URL itself.
        assertFalse(route(scan + "end"))
        assertTrue(route(scan + "S.browser_fallback_url=https%3A%2F%2Fwww.example.com%2Fscan;end"))
        assertEquals("https://www.example.com/scan", shadowOf(webView).lastLoadedUrl)
        // Once a store app resolves the market link for the intent's package, the client opens
        // that link instead.
        appHandles(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=app.test")))
        assertTrue(route(scan + "end"))
        assertEquals("market://details?id=app.test", started().dataString)
        // The registered intent is built as the client must build it: parsed, browsable and with
        // its selector cleared, so it resolves only if the client does the same.
        appHandles(Intent.parseUri(scan + "end", Intent.URI_INTENT_SCHEME).addCategory(Intent.CATEGORY_BROWSABLE)
                .apply { selector = null })
        assertTrue(route(scan + "end"))
        started().let { assertEquals("zxing://scan/", it.dataString); assertTrue(it.hasCategory(Intent.CATEGORY_BROWSABLE)) }

        // A link whose app is not installed opens nothing and keeps the page.
        shadowOf(home.application).checkActivities(true)
        for (url in listOf("tel:123", "fb-messenger://user/1")) {
            assertTrue(url, route(url))
            assertNull(started())
        }

        // Offline, the last loaded and bundled pages still load; any other link shows no-internet and is kept.
        client.onPageFinished(webView, "https://www.example.com/done")
        goOffline()
        assertFalse(route("https://www.example.com/done"))
        assertFalse(visible(R.id.layout_no_internet))
        assertFalse(route("https://www.example.com/next"))
        assertTrue(visible(R.id.layout_no_internet))
        assertFalse(visible(R.id.web_view))
        // The refused link is kept as lastUrl so it can be loaded later.
        assertEquals("https://www.example.com/next", home.lastUrl)
    }

    @Test
    fun pageEventsSwitchTheProgressErrorAndNoInternetLayouts() {
        // The network is still up here, so the spinner shows.
        client.onPageStarted(webView, "https://www.example.com/", null)
        assertTrue(visible(R.id.layout_progress))
        assertFalse(home.isViewLoaded)
        // Ten simulated seconds let the client's delayed hide run, so a page that never finishes
        // still drops the spinner.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertFalse(visible(R.id.layout_progress))

        client.onPageStarted(webView, "https://www.example.com/", null)
        client.onPageFinished(webView, "https://www.example.com/")
        assertFalse(visible(R.id.layout_progress))
        assertTrue(visible(R.id.web_view))
        assertTrue(home.isViewLoaded)
        assertEquals("https://www.example.com/", home.successLoadedUrl)

        fun error(description: String, mainFrame: Boolean = true) = client.onReceivedError(webView,
                request("https://www.example.com/", mainFrame), object : WebResourceError() {
            override fun getErrorCode() = 0
            override fun getDescription() = description
        })
        // Going back must be possible for the error handling to try it.
        shadowOf(webView).setCanGoBack(true)
        // A failed image or script leaves the page shown.
        error("net::ERR_TIMED_OUT", false)
        error("net::ERR_FILE_NOT_FOUND", false)
        assertEquals(0, shadowOf(webView).goBackInvocations)
        assertTrue(visible(R.id.web_view))
        // A main-frame timeout goes back one page.
        error("net::ERR_TIMED_OUT")
        assertEquals(1, shadowOf(webView).goBackInvocations)
        // Later main-frame errors do not go back again, and afterwards the web view is hidden.
        error("net::ERR_NAME_NOT_RESOLVED")
        assertEquals(1, shadowOf(webView).goBackInvocations)
        error("net::ERR_CONNECTION_REFUSED")
        assertEquals(1, shadowOf(webView).goBackInvocations)
        assertFalse(visible(R.id.web_view))

        goOffline()
        // Offline, a web address shows no-internet and no spinner, while the bundled page still
        // starts with the spinner.
        client.onPageStarted(webView, "https://www.example.com/", null)
        assertTrue(visible(R.id.layout_no_internet))
        assertFalse(visible(R.id.layout_progress))
        client.onPageStarted(webView, "file:///android_asset/offline_website/index.html", null)
        assertFalse(visible(R.id.layout_no_internet))
        assertTrue(visible(R.id.layout_progress))
    }

    @Test
    fun aPageOpensItsPopupWhichTheAppsHostOrTheOAuthDialogCloses() {
        val frame = home.findViewById<RelativeLayout>(R.id.frame_web_view)
        val popup = openPopup()
        // The popup is stacked in the frame over the main view and shares its client and
        // JavaScript setting.
        assertSame(frame, popup.parent)
        assertSame(client, shadowOf(popup).webViewClient)
        assertTrue(popup.settings.javaScriptEnabled)

        // A link to another host leaves the popup open.
        assertFalse(route("https://www.example.com/other"))
        assertSame(popup, home.mWebviewPop)
        // Pointing defaultURL at a host makes links to that host close the popup and detach it
        // from the frame.
        home.defaultURL = "https://www.magiccube.test/"
        assertFalse(route("https://www.magiccube.test/account"))
        assertNull(home.mWebviewPop)
        assertFalse(frame.indexOfChild(popup) >= 0)

        val oauthPopup = openPopup()
        home.lastUrl = "https://www.magiccube.test/account"
        // A finished OAuth dialog page in the popup closes it and loads lastUrl in the main view.
        client.onPageFinished(oauthPopup, "https://m.facebook.com/v2.7/dialog/oauth?client_id=1")
        assertNull(home.mWebviewPop)
        assertFalse(frame.indexOfChild(oauthPopup) >= 0)
        assertEquals("https://www.magiccube.test/account", shadowOf(webView).lastLoadedUrl)
    }

    @Test
    fun thePageScriptShowsAToastVibratesAndPlaysAndStopsTheSound() {
        // The bridge is the object the activity registered, so its mediaPlayer is the one the page
        // drives.
        val bridge = shadowOf(webView).getJavascriptInterface("Android") as WebAppInterface
        bridge.showToast("Hello")
        assertEquals("Hello", ShadowToast.getTextOfLatestToast())

        bridge.vibrate(300)
        val vibrator = shadowOf(home.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator)
        assertTrue(vibrator.isVibrating)
        assertEquals(300L, vibrator.milliseconds)

        // Robolectric decodes no media: it is told the tone's length.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(300, 0) }
        // stopSound before any play must not fail.
        bridge.stopSound()
        bridge.playSound()
        // 400 ms outlasts the 300 ms tone, so the first play has ended before the next stop and
        // play.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        bridge.stopSound()
        bridge.playSound()
        // The second play must leave a player in the field, and it must be playing.
        val player: MediaPlayer = bridge.mediaPlayer!!
        assertTrue(player.isPlaying)
        bridge.stopSound()
        // stopSound stops the same player instance that playSound left in the field.
        assertFalse(player.isPlaying)
    }
}
