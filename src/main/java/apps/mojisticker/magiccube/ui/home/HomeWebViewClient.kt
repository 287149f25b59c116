/*
 * Routes a home-screen WebView's navigation and page events. It decides which links stay in the
 * WebView and which go to other apps through intents, and it toggles the web view, progress,
 * no-internet and error layouts of HomeActivity. For each navigation, shouldOverrideUrlLoading
 * runs first; onPageStarted and onPageFinished then swap layouts, and onReceivedError hides or
 * rolls back a failed main-frame load. State is shared through the activity: successLoadedUrl is
 * written on every finished page and read to skip reloads, lastUrl holds the URL to resume later,
 * and mWebviewPop is a popup WebView that gets detached from frame_web_view.
 */
package apps.mojisticker.magiccube.ui.home

import android.annotation.TargetApi
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Handler
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout

import apps.mojisticker.magiccube.R
import apps.mojisticker.magiccube.utility.UtilMethods

/**
 * Every callback looks up views by id on this activity, so its layout must contain web_view,
 * layout_progress, layout_no_internet, layout_error and frame_web_view, or the visibility calls
 * fail on a missing view.
 */
class HomeWebViewClient(val activity: HomeActivity) : WebViewClient() {

    /**
     * Returning false lets the WebView load the URL itself; returning true means another app was
     * given it, for example a tel: link goes to ACTION_DIAL and the WebView stays on its page.
     */
    override fun shouldOverrideUrlLoading(
        view: WebView,
        request: WebResourceRequest
    ): Boolean {

        val url = request.url.toString()

        UtilMethods.printLog(activity.TAG, "URL: $url")

        // A repeat of the last finished URL, or a bundled asset page, always loads in place, so
        // local pages are never replaced by the no-internet layout.
        if (activity.successLoadedUrl == url || url.startsWith("file:///android_asset")) {
            UtilMethods.printLog(activity.TAG, "Page already loaded!")
            return false
        }

        // When offline, the URL is kept in lastUrl so it can be resumed, and false is still
        // returned, so onPageStarted sees the same offline state and repeats this layout switch.
        if (!UtilMethods.isConnectedToInternet(activity.mContext)) {

            val webView =
                activity.findViewById<WebView>(R.id.web_view)
            webView.visibility = View.GONE

            val layout_no_internet =
                activity.findViewById<RelativeLayout>(R.id.layout_no_internet)
            layout_no_internet.visibility = View.VISIBLE

            val layout_progress =
                activity.findViewById<RelativeLayout>(R.id.layout_progress)
            layout_progress.visibility = View.GONE

            activity.lastUrl = url
            return false
        }

        // Every http or https URL returns false from this branch; the host checks inside only
        // decide whether the popup is closed first.
        if (url.startsWith("http:") || url.startsWith("https:")) {
            val uri = Uri.parse(url)
            // A missing host becomes an empty string, so the comparison below needs no null check.
            val host = uri.host ?: ""

            val hostUri = Uri.parse(activity.defaultURL).host

            // Navigating back to the app's own host closes any open popup web view
            if (host == hostUri) {

                if (activity.mWebviewPop != null) {
                    // Hiding, detaching and then clearing the field means later checks of
                    // mWebviewPop, here and in onPageFinished, see null and skip this cleanup.
                    activity.mWebviewPop!!.visibility = View.GONE
                    activity.findViewById<RelativeLayout>(R.id.frame_web_view)
                        .removeView(activity.mWebviewPop)
                    activity.mWebviewPop = null
                }
                return false
            }

            uri.host?.let {
                when {

                    // The listed hosts are matched by substring, and a match returns false, the
                    // same result as the fall-through below, so these hosts load in the WebView
                    // like any other.
                    it.contains("m.facebook.com")
                            || it.contains("facebook.co")
                            || it.contains("google.co")
                            || it.contains("www.facebook.com")
                            || it.contains(".google.com")
                            || it.contains(".google.co")
                            || it.contains("accounts.google.com")
                            || it.contains("accounts.google.co.in")
                            || it.contains("www.accounts.google.com")
                            || it.contains("www.twitter.com")
                            || it.contains("secure.payu.in")
                            || it.contains("https://secure.payu.in")
                            || it.contains("oauth.googleusercontent.com")
                            || it.contains("content.googleapis.com")
                            || it.contains("ssl.gstatic.com") -> {
                        return false
                    }

                }

            }
            return false
        } else if (url.startsWith("tel:")) {
            // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
            val i = Intent(Intent.ACTION_DIAL)
            i.data = Uri.parse(url)
            startIfHandled(i)
            return true
        } else if (url.startsWith("sms:")) {
            val i = Intent(Intent.ACTION_SENDTO)
            i.data = Uri.parse(url)
            startIfHandled(i)
            return true
        } else if (url.startsWith("mailto:")) {
            // Everything after "mailto:" becomes a single recipient with empty subject and body,
            // so a query such as ?subject= stays inside that recipient string.
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "application/octet-stream"
            intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(url.replace("mailto:", "")))
            intent.putExtra(Intent.EXTRA_SUBJECT, "")
            intent.putExtra(Intent.EXTRA_TEXT, "")
            startIfHandled(intent)
            return true
        } else if (url.contains("intent:")) {
            try {
                // Clearing component and selector and adding BROWSABLE restricts resolution to
                // activities that accept browsable links, rather than one the page names directly.
                val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                intent.component = null
                intent.selector = null
                if (intent.resolveActivity(activity.packageManager) != null) {
                    activity.startActivity(intent)
                    return true
                }
                // The order of attempts is: a matching app, then browser_fallback_url in the main
                // WebView, then the store page for the intent's package, and otherwise false.
                val fallbackUrl = intent.getStringExtra("browser_fallback_url")
                if (fallbackUrl != null) {
                    val webView = activity.findViewById<WebView>(R.id.web_view)
                    webView.loadUrl(fallbackUrl)
                    return true
                }
                // getPackage()!! throws when the intent names no package; the catch below turns
                // that into false.
                val marketIntent = Intent(Intent.ACTION_VIEW).setData(
                    Uri.parse(
                        "market://details?id=" + intent.getPackage()!!
                    )
                )
                if (marketIntent.resolveActivity(activity.packageManager) != null) {
                    activity.startActivity(marketIntent)
                    return true
                }
                return false
            } catch (e: Exception) {
                e.printStackTrace()
                return false
            }
        } else if (url.contains("geo:")
            || url.contains("market://")
            || url.contains("play.google")
            || url.contains("vid:")
            || url.contains("youtube")
            || url.contains("fb-messenger")
            || url.contains("?target=external")
            || url.contains("whatsapp:")
        ) {
            val intent = Intent(Intent.ACTION_VIEW).setData(Uri.parse(url))
            startIfHandled(intent)
            return true
        }
        // Any other scheme is left for the WebView to try.
        return false
    }

    /** Hands a link to its app; with no app for it installed, nothing opens and the page stays. */
    private fun startIfHandled(intent: Intent) {
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)

        // The check is repeated here because loads started by loadUrl reach onPageStarted without
        // passing through shouldOverrideUrlLoading.
        if (!UtilMethods.isConnectedToInternet(activity.mContext) && !url.startsWith("file:///android_asset")) {

            val webView =
                activity.findViewById<WebView>(R.id.web_view)
            webView.visibility = View.GONE

            val layout_no_internet =
                activity.findViewById<RelativeLayout>(R.id.layout_no_internet)
            layout_no_internet.visibility = View.VISIBLE

            val layout_progress =
                activity.findViewById<RelativeLayout>(R.id.layout_progress)
            layout_progress.visibility = View.GONE

        } else {

            // isViewLoaded stays false until onPageFinished sets it to true.
            activity.isViewLoaded = false

            val webView =
                activity.findViewById<WebView>(R.id.web_view)
            webView.visibility = View.VISIBLE

            val layout_error =
                activity.findViewById<RelativeLayout>(R.id.layout_error)
            layout_error.visibility = View.GONE

            val layout_no_internet =
                activity.findViewById<RelativeLayout>(R.id.layout_no_internet)
            layout_no_internet.visibility = View.GONE

            val layout_progress =
                activity.findViewById<RelativeLayout>(R.id.layout_progress)
            layout_progress.visibility = View.VISIBLE

            // This posts to the current thread's looper after 10000 ms; every page start posts
            // another one, and none are cancelled.
            Handler().postDelayed(HideProgressRunnable(this@HomeWebViewClient), 10000L)

        }

    }

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)

        // onPageFinished also fires after a failed load, so these steps run for error pages too.
        activity.isViewLoaded = true

        val layout_error =
            activity.findViewById<RelativeLayout>(R.id.layout_error)
        // The web view is shown only when layout_error is not visible; this file hides that layout
        // in onPageStarted but never shows it.
        if (layout_error.visibility != View.VISIBLE) {
            val webView =
                activity.findViewById<WebView>(R.id.web_view)
            webView.visibility = View.VISIBLE
        }

        val layout_progress =
            activity.findViewById<RelativeLayout>(R.id.layout_progress)
        layout_progress.visibility = View.GONE

        // The URL is recorded after every finish, including failed ones, and the first check in
        // shouldOverrideUrlLoading reads it.
        activity.successLoadedUrl = url

        // When the oauth dialog URL finishes, the popup is closed and the main web view reloads
        // lastUrl.
        if (url.startsWith("https://m.facebook.com/v2.7/dialog/oauth")) {
            if (activity.mWebviewPop != null) {
                activity.mWebviewPop!!.visibility = View.GONE
                activity.findViewById<RelativeLayout>(R.id.frame_web_view)
                    .removeView(activity.mWebviewPop)
                activity.mWebviewPop = null
            }
            val webView =
                activity.findViewById<WebView>(R.id.web_view)
            webView.loadUrl(activity.lastUrl)
        }

    }

    @TargetApi(Build.VERSION_CODES.M)
    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?
    ) {
        super.onReceivedError(view, request, error)

        // WebView calls this overload only on API 23 and above, so the else branch logs and then
        // falls through to the history step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            UtilMethods.printLog(activity.TAG, error!!.description.toString())
            // A failed sub-resource, such as an image or script, leaves the page as it is.
            if (!request!!.isForMainFrame) return
            // These three errors hide the web view and spinner without showing any other layout; a
            // name-resolution error instead returns with the views left unchanged.
            if (error.description.contains("net::ERR_UNKNOWN_URL_SCHEME")
                || error.description.contains("net::ERR_FILE_NOT_FOUND")
                || error.description.contains("net::ERR_CONNECTION_REFUSED")
            ) {

                val webView =
                    activity.findViewById<WebView>(R.id.web_view)
                webView.visibility = View.GONE

                val layout_progress =
                    activity.findViewById<RelativeLayout>(R.id.layout_progress)
                layout_progress.visibility = View.GONE
                return

            } else if (error.description.contains("net::ERR_NAME_NOT_RESOLVED")) {
                return
            }
        } else {
            UtilMethods.printLog(activity.TAG, error.toString())
        }

        // Every other main-frame error steps back one entry in history when there is one.
        if (view!!.canGoBack())
            view.goBack()
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onReceivedHttpError(
        view: WebView?,
        request: WebResourceRequest?,
        errorResponse: WebResourceResponse?
    ) {
        // HTTP error statuses are only logged, and the page keeps loading.
        super.onReceivedHttpError(view, request, errorResponse)
        UtilMethods.printLog(activity.TAG, "HTTP Error: $errorResponse")
    }

    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        // The base WebViewClient cancels the load by default, so pages with certificate errors do
        // not load; this method only adds a log line.
        super.onReceivedSslError(view, handler, error)
        UtilMethods.printLog(activity.TAG, "SSL Error: $error")
    }
}
