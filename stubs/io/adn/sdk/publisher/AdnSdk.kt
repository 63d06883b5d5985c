/*
 * Stand-in for the ad network's SDK (an ad service, not rebuilt here): init succeeds for a
 * non-blank app id and reports on the main thread; a bid token exists only after it.
 */
package io.adn.sdk.publisher

import android.app.Activity
import android.os.Handler
import android.os.Looper
import java.util.UUID

object AdnSdk {
    interface InitListener {
        fun onInitSuccess()

        fun onInitFailed(message: String)
    }

    @Volatile
    private var appId: String? = null

    fun initialize(appId: String, listener: InitListener) {
        this.appId = appId.ifBlank { null }
        Handler(Looper.getMainLooper()).post {
            if (appId.isBlank()) listener.onInitFailed("app id is blank") else listener.onInitSuccess()
        }
    }

    fun getBidToken(placement: AdnAdPlacement): String? =
        appId?.let { "$it:${placement.name}:${UUID.randomUUID()}" }

    fun getInterstitialAdInstance(activity: Activity?, listener: AdnFullscreenAdListener) =
        AdnFullscreenAd(activity, listener, rewarded = false)

    fun getRewardedAdInstance(activity: Activity?, listener: AdnFullscreenAdListener) =
        AdnFullscreenAd(activity, listener, rewarded = true)
}
