/*
 * Stand-in for the ad network's full-screen ad (an ad service, not rebuilt here): a load with a
 * bid payload makes it ready; show() on a ready ad reports shown, the reward for a rewarded ad,
 * then closed, and leaves it not ready.
 */
package io.adn.sdk.publisher

import android.app.Activity

interface AdnFullscreenAdListener {
    fun onAdLoaded()

    fun onAdLoadFailed(message: String)

    fun onAdShown()

    fun onAdShowFailed(message: String)

    fun onAdClicked()

    fun onAdRewarded() {}

    fun onAdClosed()
}

class AdnFullscreenAd internal constructor(
    private val activity: Activity?,
    private val listener: AdnFullscreenAdListener,
    private val rewarded: Boolean,
) {
    var isReady = false
        private set

    fun load(request: AdnAdRequest) {
        val payload = (request as AdnAdRequest.AdBidRequest).bidPayload
        isReady = !payload.isNullOrBlank()
        if (isReady) listener.onAdLoaded() else listener.onAdLoadFailed("bid payload is blank")
    }

    fun show() {
        if (!isReady || activity == null) {
            listener.onAdShowFailed("ad is not ready")
            return
        }
        isReady = false
        listener.onAdShown()
        if (rewarded) listener.onAdRewarded()
        listener.onAdClosed()
    }

    fun destroy() {
        isReady = false
    }
}
