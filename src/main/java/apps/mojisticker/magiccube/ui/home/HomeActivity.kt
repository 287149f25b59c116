/*
 * Hosts the home screen. onCreate reads the stored start address and JavaScript flag, so
 * PreferenceUtils must already be initialised. It then wires one HomeWebViewClient and a chrome
 * client into the web view, exposes WebAppInterface to page scripts as "Android", hooks the two
 * toolbar buttons, loads the page and requests a banner with the stored unit id. The public fields
 * are state shared with the web client, which the home screen tests show it updating as pages
 * start, finish, fail or open popups.
 */
package apps.mojisticker.magiccube.ui.home

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.RelativeLayout

import apps.mojisticker.magiccube.Constants
import apps.mojisticker.magiccube.R
import apps.mojisticker.magiccube.setting.ThemeBaseActivity
import apps.mojisticker.magiccube.setting.WebAppInterface
import apps.mojisticker.magiccube.utility.PreferenceUtils

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

/**
 * Home screen: the stored WEB_URL in a WebView, the toolbar menus, the drawer and the AdMob banner.
 */
class HomeActivity : ThemeBaseActivity() {

    /**
     * Log tag; BannerAdListenerTest counts the "AdMob error code" lines logged under it.
     */
    val TAG = "HomeActivity"

    lateinit var mContext: Context
    lateinit var defaultURL: String
    /**
     * Address of the last page that finished loading, empty until then; offline, the client still
     * lets this address load.
     */
    var successLoadedUrl = ""
    /**
     * The last link the client refused while offline; after an OAuth popup closes, the main view
     * loads this address.
     */
    var lastUrl = ""
    /**
     * Set false when a page starts and true once it finishes.
     */
    var isViewLoaded = false
    // The popup window a page opens (window.open, OAuth dialogs); HomeWebViewClient closes it.
    var mWebviewPop: WebView? = null

    /**
     * One client shared by the main view and every popup, so popups route links the same way.
     */
    private lateinit var webViewClient: HomeWebViewClient

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        mContext = this@HomeActivity
        // The elvis turns a null stored value into an empty string, so defaultURL is never null.
        defaultURL = PreferenceUtils.getInstance().getStringValue(Constants.KEY_WEB_URL, "") ?: ""

        webViewClient = HomeWebViewClient(this)
        val webView = findViewById<WebView>(R.id.web_view)
        // Defaults to on when unset; popups copy this value from the view that opens them.
        webView.settings.javaScriptEnabled =
                PreferenceUtils.getInstance().getBooleanValue(Constants.KEY_JAVASCRIPT_ACTIVE, true)
        // Both this and multiple-window support are needed for onCreateWindow to be called;
        // without them a page's window.open loads in this same view.
        webView.settings.javaScriptCanOpenWindowsAutomatically = true
        webView.settings.setSupportMultipleWindows(true)
        webView.webViewClient = webViewClient
        webView.webChromeClient = HomeChromeClient()
        // Page scripts reach WebAppInterface as window.Android, so the name must match what the
        // pages call.
        webView.addJavascriptInterface(WebAppInterface(mContext), "Android")

        findViewById<View>(R.id.button_left_menu).setOnClickListener(LeftMenuClickListener(this))
        findViewById<View>(R.id.button_right_menu).setOnClickListener(RightMenuClickListener(this))

        loadBaseWebView()
        // An unset banner id still reaches initBannerAdMob as an empty string.
        initBannerAdMob(PreferenceUtils.getInstance().getStringValue(Constants.KEY_AD_BANNER, "") ?: "")
    }

    fun webviewReload() {
        findViewById<WebView>(R.id.web_view).reload()
    }

    fun loadBaseWebView() {
        findViewById<WebView>(R.id.web_view).loadUrl(defaultURL)
    }

    /**
     * Loads a banner into view_admob. An AdView takes its size and ad unit id only once, so a retry
     * with the same id only loads again.
     */
    fun initBannerAdMob(adMobBannerID: String) {
        val adView = findViewById<AdView>(R.id.view_admob)
        if (adView.adUnitId.isNullOrEmpty()) {
            adView.adSize = AdSize.BANNER
            adView.adUnitId = adMobBannerID
        }
        // Each call sets a fresh listener that carries the id, so a failed load can call
        // initBannerAdMob again; BannerAdListenerTest expects a new listener after every retry.
        adView.adListener = BannerAdListener(this, adMobBannerID)
        adView.loadAd(AdRequest.Builder().build())
    }

    /**
     * Opens a page's new window as mWebviewPop over the home web view, with the same client and settings.
     */
    private inner class HomeChromeClient : WebChromeClient() {

        @SuppressLint("SetJavaScriptEnabled")
        override fun onCreateWindow(view: WebView, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message): Boolean {
            // Built with the activity context and the full-frame layout below, so it covers the
            // main view inside frame_web_view.
            val popup = WebView(mContext)
            popup.settings.javaScriptEnabled = view.settings.javaScriptEnabled
            popup.settings.javaScriptCanOpenWindowsAutomatically = true
            popup.webViewClient = webViewClient
            popup.layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            findViewById<RelativeLayout>(R.id.frame_web_view).addView(popup)
            mWebviewPop = popup
            (resultMsg.obj as WebView.WebViewTransport).webView = popup
            resultMsg.sendToTarget()
            return true
        }
    }
}
