/*
 * Shows a full-screen ad page, named by the intent's "html_path" extra, in a WebView. Once the
 * page finishes loading, it passes the "bid" extra to the page's window.loadAd. Page messages come
 * back through WebAppInterface under the script name "Android" and go to the static listener. The
 * activity passes no close handler, so a "close" message finishes the activity. The back gesture
 * is consumed, and a Cronet engine lives from onCreate until onDestroy.
 */
package com.calvolia.openrtb

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.view.View
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.window.OnBackInvokedDispatcher
import kotlin.jvm.JvmStatic
import org.chromium.net.CronetEngine

class WebViewActivity : Activity() {
    private val TAG = "OpenRtb"
    private var burl: String? = null
    private var nurl: String? = null
    /**
     * Created for each activity instance in onCreate and shut down in onDestroy.
     */
    private var cronetEngine: CronetEngine? = null


    /**
     * listener is lateinit and shared by every instance. The first page event read before
     * setAdListener was called throws UninitializedPropertyAccessException.
     */
    companion object {
        // We define a single static variable which will store the listener object
        @JvmStatic
        lateinit var listener: AdEventListener

        // And a static method that will set the listener
        @JvmStatic
        fun setAdListener(adListener: AdEventListener) {
            listener = adListener
        }
    }

    private lateinit var webView: WebView

    private var debug = false


    fun sendBidToJs(bid: String) {
        // The bid is sent as Base64 because its alphabet has no quote, backslash or newline
        // characters. That keeps the single-quoted script literal intact whatever the bid
        // contains.
        val base64 = Base64.encodeToString(
            bid.toByteArray(),
            Base64.NO_WRAP
        ) // NO_WRAP to avoid newlines
        // The page receives Base64 text, not the raw bid, and any result of the script is
        // discarded.
        webView.evaluateJavascript("window.loadAd('$base64');", null)
        Log.i(TAG, "Sent bid to webview.")
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Built before the early return, so onDestroy shuts it down even when no WebView exists.
        cronetEngine = CronetEngine.Builder(this).build()
        handleBackDispatcher()
        // A missing extra becomes "", which takes the early return below.
        val htmlFilePath = intent.getStringExtra("html_path") ?: ""
        Log.i(TAG,"Received html_path from intent: ${htmlFilePath}")
        val bid = intent.getStringExtra("bid") ?: ""
        Log.i(TAG,"Received bid from intent: ${bid}")

        // When true, every page message is also shown as a toast.
        debug = intent.getBooleanExtra("debug", false)

        if (htmlFilePath.isBlank()) return

        val container = FrameLayout(this)
        webView = WebView(this)
        container.addView(webView)
        setContentView(container)

        // Enter immersive full-screen mode
        enterImmersiveMode()

        val settings = webView.settings
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        // File and content access let html_path be a file or content URI. The next setting lets
        // media autoplay without a tap.
        settings.allowFileAccess = true
        settings.allowContentAccess = true
        settings.mediaPlaybackRequiresUserGesture = false

        webView.webViewClient = object : WebViewClient() {
            @Deprecated("Deprecated in Java")
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                if (view != null) {
                    if (url != null && isSameOrigin(url, htmlFilePath)) {
                        view.loadUrl(url)
                    } else {
                        return true
                    }
                } else {
                    return true
                }
                return true
            }

            // Runs after every finished page load, including same-origin navigations, so the bid
            // is sent again each time.
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                sendBidToJs(bid)
            }
        }
        // The non-null assertion holds because the engine was built earlier in onCreate.
        webView.addJavascriptInterface(WebAppInterface(this, cronetEngine!!, debug, { type, data ->
            listener.OnAdEventReceived(type, data)
        }), "Android")
        webView.loadUrl(htmlFilePath)
        Log.i(TAG,"Loaded webview from ${htmlFilePath}")
    }

    override fun onDestroy() {
        // The WebView is not created when no html path was given
        if (::webView.isInitialized) {
            webView.destroy()
        }
        cronetEngine?.shutdown()
        super.onDestroy()
    }

    // Immersive mode helpers
    private fun enterImmersiveMode() {
        // On API 30 and later, the system bars are hidden through the insets controller and come
        // back briefly on a swipe.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // REPRODUCE FLAGS using WindowInsetsController
            val controller = window.insetsController
            controller?.let {
                it.hide(WindowInsets.Type.systemBars()) // hide status & navigation bars
                it.systemBarsBehavior =
                    WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        } else {
            // Older versions get the same sticky immersive result through the deprecated
            // visibility flags.
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility = (
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    )
        }
    }

    private fun handleBackDispatcher() {
        // On API 33 and later, an empty callback at default priority consumes the back gesture,
        // and the empty onBackPressed covers earlier versions. The ad can therefore only be left
        // through a "close" message or by finishing the activity elsewhere.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            onBackInvokedDispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT) {}
        }
    }

    override fun onBackPressed() {
    }

}
