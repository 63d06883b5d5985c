/*
 * Plays the mediation SDK's side by hand for one interstitial placement and one rewarded placement
 * that share an appId. It sets the current activity, inits both ad units, collects bidding data,
 * loads both with a bid payload, prints availability and shows both. Each listener is a dynamic
 * proxy that prints every callback, so the run shows the callback order without asserting it.
 */
package com.ironsource.adapters.voodoo

import android.app.Activity
import android.os.Looper
import com.ironsource.environment.ContextProvider
import com.ironsource.mediationsdk.bidding.BiddingDataCallback
import com.ironsource.mediationsdk.sdk.InterstitialSmashListener
import com.ironsource.mediationsdk.sdk.RewardedVideoSmashListener
import java.lang.reflect.Proxy
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Does the mediation SDK's part: one placement of each ad unit. Run: mvn test -Dtest=MediationHostExample */
@RunWith(RobolectricTestRunner::class)
class MediationHostExample {
    /**
     * The handler's result is the Unit from println, which a proxy discards for void methods, so
     * this helper suits interfaces whose methods return nothing.
     */
    private inline fun <reified T> printer(): T = Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, args ->
        println("smash listener heard: ${method.name}${args?.toList() ?: ""}")
    } as T

    @Test
    fun run() {
        ContextProvider.getInstance().currentActiveActivity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val looper = shadowOf(Looper.getMainLooper())
        val network = VoodooAdapter()
        val interstitialConfig = JSONObject("""{"appId":"app-1","placementId":"inter-1"}""")
        val rewardedConfig = JSONObject("""{"appId":"app-1","placementId":"reward-1"}""")
        val interstitialListener = printer<InterstitialSmashListener>()
        val rewardedListener = printer<RewardedVideoSmashListener>()
        val bidding = object : BiddingDataCallback {
            override fun onSuccess(biddingData: Map<String, Any>) = println("bidding data: $biddingData")
            override fun onFailure(reason: String) = println("no bidding data: $reason")
        }

        network.interstitialAdapter.initInterstitialForBidding(null, null, interstitialConfig, interstitialListener)
        network.rewardedVideoAdapter.initRewardedVideoWithCallback(null, null, rewardedConfig, rewardedListener)
        // Idling the main looper lets the queued init callbacks run, so init has finished before
        // bidding data is requested.
        looper.idle()
        network.interstitialAdapter.collectInterstitialBiddingData(interstitialConfig, null, bidding)
        network.interstitialAdapter.loadInterstitialForBidding(interstitialConfig, null, "bid-payload", interstitialListener)
        // Both loads are queued before the next idle, so their results arrive together before
        // availability is printed.
        network.rewardedVideoAdapter.loadRewardedVideoForBidding(rewardedConfig, null, "bid-payload", rewardedListener)
        looper.idle()
        println("interstitial ready: ${network.interstitialAdapter.isInterstitialReady(interstitialConfig)}")
        println("rewarded video available: ${network.rewardedVideoAdapter.isRewardedVideoAvailable(rewardedConfig)}")
        // The shows start after availability is printed, and the final idle delivers their events.
        network.interstitialAdapter.showInterstitial(interstitialConfig, interstitialListener)
        network.rewardedVideoAdapter.showRewardedVideo(rewardedConfig, rewardedListener)
        looper.idle()
    }
}
