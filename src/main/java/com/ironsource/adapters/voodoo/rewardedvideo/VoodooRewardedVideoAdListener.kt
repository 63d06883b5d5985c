/*
 * Turns the ad SDK's fullscreen events for one rewarded-video placement into smash-listener calls.
 * Load results update the adapter's availability for that placement before the listener hears, and
 * the update is skipped when the weakly held adapter is gone. A shown event becomes opened, then
 * started. The SDK's reward event is passed straight on as onRewardedVideoAdRewarded.
 */
package com.ironsource.adapters.voodoo.rewardedvideo

import com.ironsource.mediationsdk.sdk.RewardedVideoSmashListener
import com.ironsource.mediationsdk.utils.ErrorBuilder
import io.adn.sdk.publisher.AdnFullscreenAdListener
import java.lang.ref.WeakReference

/**
 * Passes one placement's ad events, the reward among them, to the smash listener; the adapter,
 * held weakly, tracks the placement's availability while it is alive.
 */
class VoodooRewardedVideoAdListener(
    private val adapter: WeakReference<VoodooRewardedVideoAdapter>,
    private val placementId: String,
    private val listener: RewardedVideoSmashListener,
) : AdnFullscreenAdListener {
    override fun onAdLoaded() {
        // Setting availability first means a check made from inside onRewardedVideoLoadSuccess
        // already sees true.
        adapter.get()?.setRewardedVideoAdAvailability(placementId, true)
        listener.onRewardedVideoLoadSuccess()
    }

    override fun onAdLoadFailed(message: String) {
        adapter.get()?.setRewardedVideoAdAvailability(placementId, false)
        listener.onRewardedVideoLoadFailed(ErrorBuilder.buildLoadFailedError("Rewarded Video", message))
    }

    override fun onAdShown() {
        listener.onRewardedVideoAdOpened()
        listener.onRewardedVideoAdStarted()
    }

    override fun onAdShowFailed(message: String) {
        listener.onRewardedVideoAdShowFailed(ErrorBuilder.buildShowFailedError("Rewarded Video", message))
    }

    override fun onAdClicked() {
        listener.onRewardedVideoAdClicked()
    }

    override fun onAdRewarded() {
        listener.onRewardedVideoAdRewarded()
    }

    override fun onAdClosed() {
        listener.onRewardedVideoAdClosed()
    }
}
