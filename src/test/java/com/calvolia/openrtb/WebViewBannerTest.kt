/*
 * Drives WebViewBanner, which attaches to UnityPlayer.currentActivity and is addressed statically,
 * through one test. The test covers showing, hiding, a close sent by the page, destroying and
 * rebuilding. tearDown destroys the banner and clears the current activity, so this shared state
 * does not leak into other tests.
 */
package com.calvolia.openrtb

import android.app.Activity
import android.view.View
import android.webkit.WebView
import android.widget.RelativeLayout
import com.unity3d.player.UnityPlayer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebViewBannerTest {
    private val events = mutableListOf<Pair<String, String>>()
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @After
    fun tearDown() {
        WebViewBanner.destroyBanner()
        UnityPlayer.currentActivity = null
    }

    @Test
    fun showsHidesAndDestroysTheBanner() {
        UnityPlayer.currentActivity = activity
        WebViewBanner.setAdListener(object : AdEventListener {
            override fun OnAdEventReceived(type: String, data: String) {
                events += type to data
            }
        })
        WebViewBanner.showBanner("file:///sdcard/banner.html", "bid", 320, 50, false)

        val webView = activity.requireViewById<WebView>(R.id.openrtbBannerWebView)
        val params = webView.layoutParams as RelativeLayout.LayoutParams
        val density = activity.resources.displayMetrics.density
        // Width and height are given in dp and converted with the display density, then truncated
        // by toInt; for example, 50 at density 2.625 is 131.25, which gives 131 px.
        assertEquals((320 * density).toInt(), params.width)
        assertEquals((50 * density).toInt(), params.height)
        assertEquals(RelativeLayout.TRUE, params.rules[RelativeLayout.ALIGN_PARENT_BOTTOM])
        assertEquals(RelativeLayout.TRUE, params.rules[RelativeLayout.CENTER_HORIZONTAL])
        val page = shadowOf(webView)
        assertEquals("file:///sdcard/banner.html", page.lastLoadedUrl)
        page.webViewClient.onPageFinished(webView, "file:///sdcard/banner.html")
        // As with the full-screen ad, the bid reaches the page only through the evaluated loadAd
        // call.
        assertEquals("window.loadAd('Ymlk');", page.lastEvaluatedJavascript)
        page.webViewClient.shouldOverrideUrlLoading(webView, "https://other.example/")
        // Navigation to another origin is refused, so the last loaded URL is unchanged.
        assertEquals("file:///sdcard/banner.html", page.lastLoadedUrl)

        // Hiding and showing change the visibility of the WebView's parent container, not of the
        // WebView itself.
        val container = webView.parent as View
        WebViewBanner.hideBanner()
        assertEquals(View.GONE, container.visibility)
        WebViewBanner.showBanner("file:///sdcard/banner.html", "bid", 320, 50, false)
        assertEquals(View.VISIBLE, container.visibility)

        // The page's close hides the banner without a "hidden" event and leaves the game running.
        (page.getJavascriptInterface("Android") as WebAppInterface).postMessage("""{"type":"close"}""")
        assertEquals(View.GONE, container.visibility)
        assertFalse(activity.isFinishing)
        // The hidden event comes from the explicit hideBanner call above; the page's close adds
        // only a close event.
        assertEquals(listOf("hidden" to "", "close" to ""), events)

        WebViewBanner.destroyBanner()
        assertNull(activity.findViewById(R.id.openrtbBannerWebView))
        WebViewBanner.showBanner("file:///sdcard/banner.html", "bid", 320, 50, false)
        val rebuilt = activity.requireViewById<WebView>(R.id.openrtbBannerWebView)
        // After destroyBanner, a new show builds a new WebView instead of reviving the old one.
        assertNotSame(webView, rebuilt)

        // With no current activity, nothing happens.
        UnityPlayer.currentActivity = null
        WebViewBanner.hideBanner()
        assertEquals(View.VISIBLE, (rebuilt.parent as View).visibility)
        // The current activity is restored so that tearDown can destroy the rebuilt banner.
        UnityPlayer.currentActivity = activity
    }
}
