/*
 * Exercises the interstitial and rewarded-video adapters of one VoodooAdapter under Robolectric
 * and records each smash-listener call in heard. setUp sets the current activity and runs an SDK
 * init directly, idling the main looper so that init settles before each test. Callbacks arrive
 * through the main looper, so the tests call idle between steps and assert what was heard
 * afterwards.
 */
package com.ironsource.adapters.voodoo

import android.app.Activity
import android.os.Looper
import com.ironsource.adapters.voodoo.VoodooAdapter.Companion.InitState
import com.ironsource.adapters.voodoo.interstitial.VoodooInterstitialAdListener
import com.ironsource.environment.ContextProvider
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.bidding.BiddingDataCallback
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.InterstitialSmashListener
import com.ironsource.mediationsdk.sdk.RewardedVideoSmashListener
import io.adn.sdk.publisher.AdnSdk
import java.lang.ref.WeakReference
import java.lang.reflect.Proxy
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VoodooAdaptersTest {
    /** What the smash listeners heard: each callback's name, with the error code if it has one. */
    private val heard = mutableListOf<String>()
    /**
     * Both unit adapters come from this one VoodooAdapter, so they share its initState.
     */
    private val adapter = VoodooAdapter()
    private val interstitial = adapter.interstitialAdapter
    private val rewarded = adapter.rewardedVideoAdapter
    private val interstitialListener = recorder<InterstitialSmashListener>()
    private val rewardedListener = recorder<RewardedVideoSmashListener>()

    /**
     * Every argument is cast to IronSourceError, so only callbacks without arguments or with error
     * arguments can be recorded. The handler returns null, which suits void methods.
     */
    private inline fun <reified T> recorder(): T = Proxy.newProxyInstance(
        T::class.java.classLoader, arrayOf(T::class.java),
    ) { _, method, args ->
        heard += method.name + (args?.joinToString(prefix = "(", postfix = ")") { "${(it as IronSourceError).errorCode}" } ?: "")
        null
    } as T

    /**
     * appId defaults to "app-1", which the bid token test expects at the start of the token.
     */
    private fun config(placementId: String, appId: String = "app-1") =
        JSONObject().put(VoodooAdapter.placementIdKey, placementId).put(VoodooAdapter.appIdKey, appId)

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Before
    fun setUp() {
        ContextProvider.getInstance().currentActiveActivity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // This init bypasses VoodooAdapter, so adapter.initState still starts at NONE in every
        // test.
        AdnSdk.initialize("", object : AdnSdk.InitListener {
            override fun onInitSuccess() {}
            override fun onInitFailed(message: String) {}
        })
        idle()
    }

    @Test
    fun interstitialInitsLoadsShowsAndReleases() {
        interstitial.initInterstitialForBidding(null, null, config("p1"), interstitialListener)
        interstitial.initInterstitialForBidding(null, null, config("p2"), interstitialListener)
        // The second placement's init arrives while the first is still in progress, and no
        // listener hears anything until the looper runs.
        assertEquals(InitState.INIT_STATE_IN_PROGRESS, adapter.initState)
        assertEquals(emptyList<String>(), heard)
        idle()
        assertEquals(InitState.INIT_STATE_SUCCESS, adapter.initState)
        // One SDK init answers both placements, so success is heard twice.
        assertEquals(listOf("onInterstitialInitSuccess", "onInterstitialInitSuccess"), heard)

        heard.clear()
        interstitial.loadInterstitialForBidding(config("p1"), null, "bid-payload", interstitialListener)
        // A load reports readiness only after the looper has run its callback.
        assertFalse(interstitial.isInterstitialReady(config("p1")))
        idle()
        assertTrue(interstitial.isInterstitialReady(config("p1")))
        interstitial.showInterstitial(config("p1"), interstitialListener)
        idle()
        assertFalse(interstitial.isInterstitialReady(config("p1")))
        // Showing consumes the ad, so a second show without a new load is recorded as
        // onInterstitialAdShowFailed(509).
        interstitial.showInterstitial(config("p1"), interstitialListener)
        assertEquals(
            listOf(
                "onInterstitialAdReady", "onInterstitialAdOpened", "onInterstitialAdShowSucceeded",
                "onInterstitialAdClosed", "onInterstitialAdShowFailed(509)",
            ),
            heard,
        )

        interstitial.loadInterstitialForBidding(config("p2"), null, "bid-payload", interstitialListener)
        idle()
        // After release, p2 is no longer ready, and calling the init success callback again
        // reaches no listener.
        interstitial.releaseMemory(IronSource.AD_UNIT.INTERSTITIAL, null)
        assertFalse(interstitial.isInterstitialReady(config("p2")))
        heard.clear()
        interstitial.onNetworkInitCallbackSuccess()
        assertEquals(emptyList<String>(), heard)
    }

    @Test
    fun interstitialFailures() {
        interstitial.initInterstitialForBidding(null, null, config(""), interstitialListener)
        interstitial.initInterstitialForBidding(null, null, config("p1", appId = ""), interstitialListener)
        interstitial.initInterstitialForBidding(null, null, config("p1", appId = " "), interstitialListener)
        idle()
        assertEquals(InitState.INIT_STATE_FAILED, adapter.initState)
        // With the state FAILED, initSdk does not retry, and this new placement's init is reported
        // as failed too.
        interstitial.initInterstitialForBidding(null, null, config("p2"), interstitialListener)
        // This load follows a failed init and carries an empty payload; it is reported as a load
        // failure and leaves p1 not ready.
        interstitial.loadInterstitialForBidding(config("p1"), null, "", interstitialListener)
        idle()
        assertFalse(interstitial.isInterstitialReady(config("p1")))
        // A listener whose adapter is gone still hears.
        VoodooInterstitialAdListener(WeakReference(null), "p1", interstitialListener).onAdLoaded()
        assertEquals(
            listOf(
                "onInterstitialInitFailed(508)", "onInterstitialInitFailed(508)", "onInterstitialInitFailed(508)",
                "onInterstitialInitFailed(508)", "onInterstitialAdLoadFailed(510)", "onInterstitialAdReady",
            ),
            heard,
        )
    }

    @Test
    fun rewardedVideoInitsLoadsAndShowsWithTheReward() {
        rewarded.initRewardedVideoWithCallback(null, null, config("r1"), rewardedListener)
        idle()
        rewarded.loadRewardedVideoForBidding(config("r1"), null, "bid-payload", rewardedListener)
        idle()
        assertTrue(rewarded.isRewardedVideoAvailable(config("r1")))
        rewarded.showRewardedVideo(config("r1"), rewardedListener)
        // One show produces opened, started, rewarded and closed, in that order, and clears
        // availability.
        idle()
        assertFalse(rewarded.isRewardedVideoAvailable(config("r1")))
        rewarded.showRewardedVideo(config("r1"), rewardedListener)
        // A blank bid payload makes the load fail even though init succeeded and an earlier load
        // worked.
        rewarded.loadRewardedVideoForBidding(config("r1"), null, " ", rewardedListener)
        idle()
        assertEquals(
            listOf(
                "onRewardedVideoInitSuccess", "onRewardedVideoLoadSuccess", "onRewardedVideoAdOpened",
                "onRewardedVideoAdStarted", "onRewardedVideoAdRewarded", "onRewardedVideoAdClosed",
                "onRewardedVideoAdShowFailed(509)", "onRewardedVideoLoadFailed(510)",
            ),
            heard,
        )
    }

    @Test
    fun rewardedVideoInitFailures() {
        rewarded.initRewardedVideoWithCallback(null, null, config(""), rewardedListener)
        rewarded.initRewardedVideoWithCallback(null, null, config("r1", appId = ""), rewardedListener)
        rewarded.initRewardedVideoWithCallback(null, null, config("r1", appId = " "), rewardedListener)
        idle()
        rewarded.initRewardedVideoWithCallback(null, null, config("r2"), rewardedListener)
        // The fourth failure is heard without another idle, so once init has failed the adapter
        // reports it without waiting for the looper.
        assertEquals(List(4) { "onRewardedVideoInitFailed(508)" }, heard)
    }

    @Test
    fun biddingDataHasATokenOnlyAfterInit() {
        val results = mutableListOf<String>()
        val callback = object : BiddingDataCallback {
            override fun onSuccess(biddingData: Map<String, Any>) {
                results += "token ${biddingData["token"]}"
            }

            override fun onFailure(reason: String) {
                results += "failure"
            }
        }
        // Requested before the adapter's init, this ends in onFailure.
        interstitial.collectInterstitialBiddingData(config("p1"), null, callback)
        interstitial.initInterstitialForBidding(null, null, config("p1"), interstitialListener)
        idle()
        // The rewarded unit gets a token after the interstitial's init because both units share
        // one SDK init. The token starts with the appId and the ad type.
        rewarded.collectRewardedVideoBiddingData(config("r1"), null, callback)
        assertEquals("failure", results[0])
        assertTrue(results[1].startsWith("token app-1:REWARDED:"))
    }
}
