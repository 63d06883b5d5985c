/*
 * Places one banner WebView at the bottom of Unity's current activity. Its state is held in
 * companion fields that are changed only inside runOnUiThread. showBanner inflates the layout
 * once, reuses the same WebView on later calls, sizes it from dp, attaches the container over the
 * game view, loads htmlPath and sends the bid when loading finishes. hideBanner only hides the
 * container and reports "hidden". A page "close" hides it without that event. destroyBanner tears
 * the views down and clears them, so the next showBanner inflates a fresh layout.
 */
package com.calvolia.openrtb

import android.annotation.SuppressLint
import android.graphics.Color
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout
import com.unity3d.player.UnityPlayer
import kotlin.jvm.JvmStatic
import org.chromium.net.CronetEngine

class WebViewBanner {
    companion object {

        /**
         * Nullable, so events that arrive before setAdListener is called are silently dropped.
         */
        private var listener: AdEventListener? = null

        private var container: RelativeLayout? = null
        private var webView: WebView? = null
        /**
         * Created once on the first showBanner and reused afterwards, including after
         * destroyBanner.
         */
        private var cronetEngine: CronetEngine? = null
        private const val TAG = "OpenRtbBanner"

        // Call this BEFORE showBanner to get events (recommended).
        @JvmStatic
        fun setAdListener(adListener: AdEventListener) {
            listener = adListener
        }

        @JvmStatic
        fun showBanner(
            htmlPath: String,
            bid: String,
            widthDp: Int,
            heightDp: Int,
            debug: Boolean = false
        ) {
            // Returns silently when Unity has no current activity.
            val mainActivity = UnityPlayer.currentActivity ?: return

            mainActivity.runOnUiThread {
                // The activity is read again because the current activity can change between
                // posting this block and running it.
                val activity = UnityPlayer.currentActivity ?: return@runOnUiThread

                if (cronetEngine == null) {
                    cronetEngine = CronetEngine.Builder(activity).build()
                }

                if (container == null) {
                    val inflater = LayoutInflater.from(activity)
                    // Inflated with no parent, so the container only joins the screen through
                    // addContentView below.
                    container = inflater.inflate(R.layout.bannerlayout, null) as RelativeLayout
                }

                if (webView == null) {
                    webView = container?.findViewById(R.id.openrtbBannerWebView)
                }

                // Both fields stay null if the layout lacks the WebView id, and every later call
                // then returns here.
                val cont = container ?: return@runOnUiThread
                val wv = webView ?: return@runOnUiThread

                // The JavaScript flag marks whether this WebView is already set up. After
                // destroyBanner, a newly inflated WebView starts with it off, so this block runs
                // again.
                if (!wv.settings.javaScriptEnabled) {
                    // This block only runs on the very first call
                    wv.setBackgroundColor(Color.TRANSPARENT)
                    @Suppress("DEPRECATION")
                    wv.setLayerType(View.LAYER_TYPE_HARDWARE, null)
                    wv.isVerticalScrollBarEnabled = false
                    wv.isHorizontalScrollBarEnabled = false
                    wv.settings.apply {
                        javaScriptEnabled = true
                        domStorageEnabled = true
                        allowFileAccess = true
                        allowContentAccess = true
                        mediaPlaybackRequiresUserGesture = false
                        builtInZoomControls = false
                        displayZoomControls = false
                    }
                }

                // Ensure WebView publisher size (dp -> px)
                val widthPx = dpToPx(widthDp)
                // For example, 320 by 50 dp at density 2.0 becomes 640 by 100 px.
                val heightPx = dpToPx(heightDp)
                val params = RelativeLayout.LayoutParams(widthPx, heightPx)
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                params.addRule(RelativeLayout.CENTER_HORIZONTAL)
                wv.layoutParams = params

                // Add WebView into container; add container to activity if needed
                cont.removeAllViews()
                cont.addView(wv)

                // The parent is null on the first show and after destroyBanner. Otherwise the
                // container is already attached and only made visible again.
                if (cont.parent == null) {
                    activity.addContentView(
                        cont,
                        RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT
                        )
                    )
                }

                cont.visibility = View.VISIBLE
                // Moves the banner above the game's view inside the activity's content.
                cont.bringToFront()

                // WebView client that waits for page load before sending the bid
                wv.webViewClient = object : WebViewClient() {
                    override fun shouldOverrideUrlLoading(
                        view: WebView?,
                        url: String?
                    ): Boolean {
                        // This follows the same origin rule as the full-screen activity: only
                        // same-origin links load, here in this WebView, and all others are
                        // dropped.
                        if (view == null || url == null || !isSameOrigin(url, htmlPath)) return true
                        view.loadUrl(url)
                        return true
                    }

                    override fun onPageFinished(view: WebView?, url: String?) {
                        super.onPageFinished(view, url)
                        // Uses the companion's webView, not the view argument.
                        sendBidToJs(bid)
                    }
                }

                // JS interface
                wv.removeJavascriptInterface("Android")
                // The close handler hides the banner without sending "hidden", because
                // WebAppInterface has already reported "close".
                wv.addJavascriptInterface(
                    WebAppInterface(
                        activity,
                        cronetEngine!!,
                        debug,
                        { type, data -> listener?.OnAdEventReceived(type, data) },
                        { hideBannerInternal(false) }
                    ), "Android"
                )

                Log.i(TAG, "Loading banner from ${htmlPath}")
                // Load the html
                wv.loadUrl(htmlPath)
            }
        }

        @JvmStatic
        fun hideBanner() {
            val mainActivity = UnityPlayer.currentActivity ?: return

            mainActivity.runOnUiThread {
                // true: a hide requested by the app is reported to the listener as "hidden".
                hideBannerInternal(true)
            }
        }

        @JvmStatic
        fun destroyBanner() {
            val mainActivity = UnityPlayer.currentActivity ?: return

            mainActivity.runOnUiThread {
                destroyBannerInternal()
            }
        }

        private  fun sendBidToJs(bid: String) {
            // Same Base64 wrapping as the full-screen activity, with UTF-8 bytes stated
            // explicitly.
            val base64 = Base64.encodeToString(bid.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
            webView?.evaluateJavascript("window.loadAd('$base64');", null)
            Log.i(TAG, "Sent banner bid to webview.")
        }

        /**
         * Must run on the UI thread. hideBanner and the page's close handler both call it from
         * there.
         */
        fun hideBannerInternal(sendHiddenEvent: Boolean) {
            container?.visibility = View.GONE
            if (sendHiddenEvent) {
                listener?.OnAdEventReceived("hidden", "") }
        }

        @SuppressLint("SetJavaScriptEnabled")
        fun destroyBannerInternal() {
            container?.visibility = View.GONE
            webView?.removeJavascriptInterface("Android")
            webView?.stopLoading()
            webView?.destroy()
            webView = null
            container?.removeAllViews()
            (container?.parent as? ViewGroup)?.removeView(container)
            container = null
        }

        private fun dpToPx(dp: Int): Int {
            val activity = UnityPlayer.currentActivity
            // Falls back to a density of 1 when there is no activity. The product is truncated, so
            // 50 dp at density 2.75 gives 137.5, which becomes 137 px.
            val density = activity?.resources?.displayMetrics?.density ?: 1f
            return (dp * density).toInt()
        }
    }
}
