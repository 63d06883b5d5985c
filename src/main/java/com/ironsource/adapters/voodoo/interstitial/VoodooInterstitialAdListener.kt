/*
 * Turns the ad SDK's fullscreen events for one interstitial placement into smash-listener calls.
 * Load results first update the adapter's availability for that placement and then notify the
 * listener. If the weakly held adapter has been collected, only the listener hears. A shown event
 * is reported as opened, followed by show succeeded.
 */
package com.ironsource.adapters.voodoo.interstitial

import com.ironsource.mediationsdk.sdk.InterstitialSmashListener
import com.ironsource.mediationsdk.utils.ErrorBuilder
import io.adn.sdk.publisher.AdnFullscreenAdListener
import java.lang.ref.WeakReference

/**
 * Passes one placement's ad events to the smash listener; the adapter, held weakly, tracks the
 * placement's availability while it is alive.
 */
class VoodooInterstitialAdListener(
    private val adapter: WeakReference<VoodooInterstitialAdapter>,
    private val placementId: String,
    private val listener: InterstitialSmashListener,
) : AdnFullscreenAdListener {
    override fun onAdLoaded() {
        // Availability is set before onInterstitialAdReady, so a readiness check made from inside
        // that callback already sees true.
        adapter.get()?.setInterstitialAdAvailability(placementId, true)
        listener.onInterstitialAdReady()
    }

    override fun onAdLoadFailed(message: String) {
        adapter.get()?.setInterstitialAdAvailability(placementId, false)
        listener.onInterstitialAdLoadFailed(ErrorBuilder.buildLoadFailedError("Interstitial", message))
    }

    override fun onAdShown() {
        listener.onInterstitialAdOpened()
        listener.onInterstitialAdShowSucceeded()
    }

    override fun onAdShowFailed(message: String) {
        listener.onInterstitialAdShowFailed(ErrorBuilder.buildShowFailedError("Interstitial", message))
    }

    override fun onAdClicked() {
        listener.onInterstitialAdClicked()
    }

    override fun onAdClosed() {
        listener.onInterstitialAdClosed()
    }
}
