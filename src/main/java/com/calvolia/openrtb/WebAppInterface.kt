/*
 * Bridges messages from a page's JavaScript into Android, and includes a check that decides which
 * links an ad's WebView may follow. The page calls postMessage with a JSON object that must have a
 * "type" field. Each message is handled on the activity's UI thread and passed to eventCallback as
 * a pair of type and payload. A "click" also opens its url outside the app, and a "close" runs
 * closeHandler or, when none was given, finishes the activity.
 */
package com.calvolia.openrtb

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.webkit.JavascriptInterface
import android.widget.Toast
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import org.chromium.net.CronetEngine
import org.chromium.net.UrlRequest
import org.json.JSONException
import org.json.JSONObject

class WebAppInterface(
    private val context: Context,
    private val cronetEngine: CronetEngine,
    private val debug: Boolean,
    private val eventCallback: (String, String) -> Unit,
    private val closeHandler: (() -> Unit)? = null
    ) {
    /**
     * The annotation exposes this method to the page's script. The WebView calls it on its own
     * background thread, which is why the work is moved onto the UI thread.
     */
    @JavascriptInterface
    fun postMessage(messageJson: String) {
        Log.d("WebView", "Received from JS: $messageJson")
        // If the context is not an Activity, the message is logged and then dropped: no toast, no
        // callback and no navigation.
        val activity = context as? Activity
        activity?.runOnUiThread {
            if (debug) {
                Toast.makeText(context, "JS Event: $messageJson", Toast.LENGTH_SHORT).show()
            }
            val json: JSONObject
            val type: String
            try {
                json = JSONObject(messageJson)
                type = json.getString("type")
            } catch (e: JSONException) {
                Log.w("WebView", "Ignored a message from JS that is not JSON with a type: $messageJson")
                return@runOnUiThread
            }
            if (type == "click") {
                // optString returns "" for a missing url. In that case nothing opens, but the
                // click is still reported with an empty payload.
                val url = json.optString("url")
                if(!url.isBlank()) {
                    openWebpage(url, context)
                }

                eventCallback(type, url)
            } else if(type == "close") {

                eventCallback(type, "")

                // The close event reaches the listener before the banner is hidden or the activity
                // finishes.
                if (closeHandler != null) {
                    closeHandler.invoke()
                } else {
                    (context as? Activity)?.finish()

                }

            } else {
                // Any type other than click or close is passed through with its "data" field, or
                // "" if there is none.
                val data = json.optString("data", "")
                eventCallback(type, data)
            }
        }
    }

    private fun openWebpage(uri: String, context: Context) {
        val uriWithScheme = if (uri.startsWith("http://") || uri.startsWith("https://")) uri else "http://$uri"
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uriWithScheme))
        context.startActivity(intent)
    }
    private fun sendRequest(url: String){
        val executor: Executor = Executors.newSingleThreadExecutor()

        // Create the callback
        val callback: UrlRequest.Callback = NoticeCallback()

        // Use Cronet to build and send the request
        val request = cronetEngine.newUrlRequestBuilder(url, callback, executor)
            .build()
        request.start()
    }
}

// Navigations stay in the ad's WebView, with its bridge, only on the ad page's own origin.
internal fun isSameOrigin(url: String, page: String): Boolean {
    // Only the scheme and authority are compared, both ignoring case, and the path is ignored. The
    // authority includes the port, so "host:8080" does not match "host".
    val target = Uri.parse(url)
    val origin = Uri.parse(page)
    return target.scheme.equals(origin.scheme, ignoreCase = true) &&
        target.authority.equals(origin.authority, ignoreCase = true)
}
