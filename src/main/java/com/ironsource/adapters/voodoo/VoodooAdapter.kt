/*
 * Runs the ad SDK's one-time initialization for both ad-unit adapters and turns the SDK's bid
 * token into bidding data. initSdk moves initState from NONE to IN_PROGRESS. When the SDK's
 * listener fires, it moves to SUCCESS or FAILED and then notifies the interstitial adapter and the
 * rewarded-video adapter, in that order. Calls made after the first one are ignored, so the appId
 * in the first config is the one the SDK receives.
 */
package com.ironsource.adapters.voodoo

import com.ironsource.adapters.voodoo.interstitial.VoodooInterstitialAdapter
import com.ironsource.adapters.voodoo.rewardedvideo.VoodooRewardedVideoAdapter
import com.ironsource.mediationsdk.bidding.BiddingDataCallback
import com.ironsource.mediationsdk.logger.IronLog
import io.adn.sdk.publisher.AdnAdPlacement
import io.adn.sdk.publisher.AdnSdk
import org.json.JSONObject

/**
 * The network adapter that the mediation SDK loads. The ad SDK is initialized once for all
 * placements, and both ad-unit adapters hear the result.
 */
class VoodooAdapter {
    companion object {
        const val appIdKey = "appId"
        const val placementIdKey = "placementId"

        enum class InitState {
            INIT_STATE_NONE,
            INIT_STATE_IN_PROGRESS,
            INIT_STATE_SUCCESS,
            INIT_STATE_FAILED,
        }
    }

    var initState = InitState.INIT_STATE_NONE
        private set

    val interstitialAdapter = VoodooInterstitialAdapter(this)
    val rewardedVideoAdapter = VoodooRewardedVideoAdapter(this)

    fun initSdk(config: JSONObject) {
        // Any state other than NONE returns at once, so a failed init is never retried and a later
        // placement's config is not read.
        if (initState != InitState.INIT_STATE_NONE) return
        initState = InitState.INIT_STATE_IN_PROGRESS
        AdnSdk.initialize(config.optString(appIdKey), object : AdnSdk.InitListener {
            override fun onInitSuccess() {
                IronLog.INTERNAL.verbose("Voodoo sdk init succeeded")
                // The state is set before either adapter is notified, so code reading initState
                // from inside those callbacks already sees the final state.
                initState = InitState.INIT_STATE_SUCCESS
                interstitialAdapter.onNetworkInitCallbackSuccess()
                rewardedVideoAdapter.onNetworkInitCallbackSuccess()
            }

            override fun onInitFailed(message: String) {
                IronLog.INTERNAL.verbose("Voodoo sdk init failed: $message")
                initState = InitState.INIT_STATE_FAILED
                interstitialAdapter.onNetworkInitCallbackFailed(message)
                rewardedVideoAdapter.onNetworkInitCallbackFailed(message)
            }
        })
    }

    fun collectBiddingData(callback: BiddingDataCallback, placement: AdnAdPlacement) {
        // Only a null token leads to onFailure; any non-null token is sent as the single map entry
        // "token".
        val token = AdnSdk.getBidToken(placement)
        if (token == null) {
            callback.onFailure("No bid token: Voodoo sdk is not initialized")
        } else {
            callback.onSuccess(mapOf("token" to token))
        }
    }
}
