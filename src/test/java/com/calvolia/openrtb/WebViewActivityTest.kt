/*
 * Checks how WebViewActivity handles its html_path and bid extras and the messages posted through
 * the page's JavaScript bridge. setUp registers a listener that records each ad event as a type
 * and data pair. start runs setup on the built activity. webViewOf reaches the WebView inside the
 * content view's first child.
 */
package com.calvolia.openrtb

import android.content.Intent
import android.view.ViewGroup
import android.webkit.WebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebViewActivityTest {
    /**
     * Filled by the listener set in setUp; JUnit builds a new test object for each test, so each
     * test starts with an empty list.
     */
    private val events = mutableListOf<Pair<String, String>>()

    @Before
    fun setUp() {
        WebViewActivity.setAdListener(object : AdEventListener {
            override fun OnAdEventReceived(type: String, data: String) {
                events += type to data
            }
        })
    }

    private fun start(htmlPath: String) = Robolectric.buildActivity(
        WebViewActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), WebViewActivity::class.java)
            .putExtra("html_path", htmlPath)
            .putExtra("bid", """{"price":1}"""),
    ).setup()

    private fun webViewOf(activity: WebViewActivity) =
        (activity.requireViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(0) as WebView

    @Test
    fun loadsThePageSendsTheBidAndIgnoresBack() {
        val activity = start("file:///sdcard/ad.html").get()
        val webView = webViewOf(activity)
        val page = shadowOf(webView)
        assertEquals("file:///sdcard/ad.html", page.lastLoadedUrl)
        assertTrue(webView.settings.javaScriptEnabled)
        assertTrue(page.getJavascriptInterface("Android") is WebAppInterface)

        page.webViewClient.onPageFinished(webView, "file:///sdcard/ad.html")
        // The bid extra reaches the page only through this loadAd call, which is evaluated once
        // onPageFinished runs.
        assertEquals("window.loadAd('eyJwcmljZSI6MX0=');", page.lastEvaluatedJavascript)

        // Only the ad page's origin loads with the bridge; another site is not followed.
        page.webViewClient.shouldOverrideUrlLoading(webView, "https://other.example/")
        assertEquals("file:///sdcard/ad.html", page.lastLoadedUrl)
        page.webViewClient.shouldOverrideUrlLoading(webView, "file:///sdcard/next.html")
        assertEquals("file:///sdcard/next.html", page.lastLoadedUrl)

        // A back press leaves the activity running; the ad is finished by the page's close
        // message, which is tested below.
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
    }

    @Test
    fun blankPathLeavesNoWebViewAndStillDestroys() {
        val controller = start(" ")
        // A blank path, even a single space, leaves the content view with no children, and destroy
        // must still succeed when there is no WebView.
        assertEquals(0, controller.get().requireViewById<ViewGroup>(android.R.id.content).childCount)
        controller.destroy()
    }

    @Test
    fun pageEventsOpenLinksAreForwardedAndCloseFinishes() {
        val activity = start("file:///sdcard/ad.html").get()
        val bridge = shadowOf(webViewOf(activity)).getJavascriptInterface("Android") as WebAppInterface

        bridge.postMessage("""{"type":"click","url":"example.com/offer"}""")
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("http://example.com/offer", opened.dataString)

        bridge.postMessage("""{"type":"click","url":" "}""")
        // A blank click URL opens nothing, but the final assertion shows it is still forwarded as
        // an event.
        assertNull(shadowOf(activity).nextStartedActivity)

        bridge.postMessage("not json")
        bridge.postMessage("""{"data":"no type"}""")
        bridge.postMessage("""{"type":"impression","data":"42"}""")
        // The non-JSON and typeless messages are dropped without an event, and none of these three
        // messages finishes the activity.
        assertFalse(activity.isFinishing)
        bridge.postMessage("""{"type":"close"}""")
        assertTrue(activity.isFinishing)
        assertEquals(
            listOf("click" to "example.com/offer", "click" to " ", "impression" to "42", "close" to ""),
            events,
        )
    }
}
