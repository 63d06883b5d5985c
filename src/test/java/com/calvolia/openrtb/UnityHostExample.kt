/*
 * Plays the game's side by hand and prints what happens instead of asserting it. A plain
 * Robolectric activity becomes UnityPlayer.currentActivity, and one printing listener is
 * registered with both WebViewActivity and WebViewBanner. The script then opens the full-screen
 * ad, finishes its page, and sends a click and a close through the JavaScript bridge. Finally it
 * shows, hides and destroys a banner.
 */
package com.calvolia.openrtb

import android.app.Activity
import android.content.Intent
import android.view.ViewGroup
import android.webkit.WebView
import com.unity3d.player.UnityPlayer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Does Unity's part: the game's activity shows a full-screen ad and a banner. Run: mvn test -Dtest=UnityHostExample */
@RunWith(RobolectricTestRunner::class)
class UnityHostExample {
    @Test
    fun run() {
        val game = Robolectric.buildActivity(Activity::class.java).setup().get()
        UnityPlayer.currentActivity = game
        val printer = object : AdEventListener {
            override fun OnAdEventReceived(type: String, data: String) = println("game heard: $type '$data'")
        }
        WebViewActivity.setAdListener(printer)
        WebViewBanner.setAdListener(printer)

        game.startActivity(
            Intent(game, WebViewActivity::class.java)
                .putExtra("html_path", "file:///sdcard/ad.html")
                .putExtra("bid", """{"price":1.5}""")
                .putExtra("debug", false),
        )
        // The intent the game started is taken from its shadow, and the ad activity is built from
        // it by hand.
        val ad = Robolectric.buildActivity(WebViewActivity::class.java, shadowOf(game).nextStartedActivity).setup().get()
        // The WebView is the first child of the activity's root layout, which is itself the first
        // child of the content view.
        val adPage = (ad.requireViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(0) as WebView
        // Calling onPageFinished directly triggers the script that the next line prints.
        shadowOf(adPage).webViewClient.onPageFinished(adPage, "file:///sdcard/ad.html")
        println("ad page ran: ${shadowOf(adPage).lastEvaluatedJavascript}")
        val bridge = shadowOf(adPage).getJavascriptInterface("Android") as WebAppInterface
        bridge.postMessage("""{"type":"click","url":"example.com"}""")
        println("opened: ${shadowOf(ad).nextStartedActivity.dataString}")
        bridge.postMessage("""{"type":"close"}""")
        println("ad finished: ${ad.isFinishing}")

        WebViewBanner.showBanner("file:///sdcard/banner.html", "banner-bid", 320, 50, false)
        println("banner shown: ${game.findViewById<WebView>(R.id.openrtbBannerWebView) != null}")
        WebViewBanner.hideBanner()
        WebViewBanner.destroyBanner()
        println("banner destroyed: ${game.findViewById<WebView>(R.id.openrtbBannerWebView) == null}")
    }
}
