/*
 * Connects the mediation interstitial adapter calls to the AdN SDK's fullscreen ads for bidding,
 * keeping all state in maps keyed by placement id. Init stores the mediation listener for a
 * placement and either answers at once from the shared adapter's init state or starts the SDK,
 * whose later result is sent to every stored listener. Load builds a new ad and ad listener for
 * the placement and loads it on the UI thread with the bid payload. Readiness needs both the
 * stored availability flag and the ad's own isReady. Show clears that flag, so each load serves at
 * most one show, and releaseMemory destroys every ad and empties every map.
 */
package com.ironsource.adapters.voodoo.interstitial

import android.text.TextUtils
import com.ironsource.adapters.voodoo.VoodooAdapter
import com.ironsource.adapters.voodoo.VoodooAdapter.Companion.InitState
import com.ironsource.environment.ContextProvider
import com.ironsource.mediationsdk.IronSource.AD_UNIT
import com.ironsource.mediationsdk.adapter.AbstractInterstitialAdapter
import com.ironsource.mediationsdk.bidding.BiddingDataCallback
import com.ironsource.mediationsdk.logger.IronLog
import com.ironsource.mediationsdk.sdk.InterstitialSmashListener
import com.ironsource.mediationsdk.utils.ErrorBuilder
import io.adn.sdk.publisher.AdnAdPlacement
import io.adn.sdk.publisher.AdnAdRequest
import io.adn.sdk.publisher.AdnFullscreenAd
import io.adn.sdk.publisher.AdnFullscreenAdListener
import io.adn.sdk.publisher.AdnLoadTimeout
import io.adn.sdk.publisher.AdnSdk
import org.json.JSONObject
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

class VoodooInterstitialAdapter(adapter: VoodooAdapter) : AbstractInterstitialAdapter<VoodooAdapter>(adapter) {
    private val mPlacementIdToListener = ConcurrentHashMap<String, InterstitialSmashListener>()
    private val mPlacementIdToAdListener = ConcurrentHashMap<String, AdnFullscreenAdListener>()
    private val mPlacementIdToAd = ConcurrentHashMap<String, AdnFullscreenAd>()
    /**
     * This class only ever writes false here: at the start of each load and after each show. A
     * missing or false entry makes isInterstitialReady return false whatever the ad says.
     */
    private val mPlacementIdToAdAvailability = ConcurrentHashMap<String, Boolean>()

    override fun collectInterstitialBiddingData(config: JSONObject, adData: JSONObject?, biddingDataCallback: BiddingDataCallback) {
        adapter.collectBiddingData(biddingDataCallback, AdnAdPlacement.INTERSTITIAL)
    }

    override fun initInterstitialForBidding(appKey: String?, userId: String?, config: JSONObject, listener: InterstitialSmashListener) {
        val placementId = getConfigStringValueFromKey(config, VoodooAdapter.placementIdKey)
        // Both ids are required. When either is empty, init fails at once and the listener is
        // never stored, so the later network init callbacks do not reach it.
        if (TextUtils.isEmpty(placementId)) {
            listener.onInterstitialInitFailed(
                ErrorBuilder.buildInitFailedError(getAdUnitIdMissingErrorString(placementId), "Interstitial")
            )
            return
        }
        val appId = getConfigStringValueFromKey(config, VoodooAdapter.appIdKey)
        if (TextUtils.isEmpty(appId)) {
            listener.onInterstitialInitFailed(ErrorBuilder.buildInitFailedError(getAdUnitIdMissingErrorString(appId), "Interstitial"))
            return
        }
        IronLog.ADAPTER_API.verbose("appId = $appId, placementId = $placementId")
        // The listener is stored before the state check so that, when init is still pending, the
        // network callbacks below can answer it. A second init for the same placement replaces the
        // earlier listener.
        mPlacementIdToListener[placementId] = listener

        when (adapter.initState) {
            InitState.INIT_STATE_SUCCESS -> {
                IronLog.INTERNAL.verbose("onInterstitialInitSuccess - placementId = $placementId")
                listener.onInterstitialInitSuccess()
            }

            InitState.INIT_STATE_FAILED -> {
                IronLog.INTERNAL.verbose("onInterstitialInitFailed - placementId = $placementId")
                listener.onInterstitialInitFailed(
                    ErrorBuilder.buildInitFailedError("Voodoo sdk init failed", "Interstitial")
                )
            }

            else -> {
                // For any state other than success or failure, no answer is given here. The
                // listener is answered later by onNetworkInitCallbackSuccess or
                // onNetworkInitCallbackFailed.
                adapter.initSdk(config)
            }
        }
    }

    override fun isInterstitialReady(config: JSONObject): Boolean {
        val placementId = getConfigStringValueFromKey(config, VoodooAdapter.placementIdKey)
        if (placementId.isEmpty()) {
            return false
        }

        val isReady = mPlacementIdToAdAvailability[placementId]
        // Example: if the flag is true but the SDK ad reports not ready, the result is false. A
        // placement that was never loaded has a null flag and also gives false.
        return if (isReady != null && isReady) {
            mPlacementIdToAd[placementId]?.isReady == true
        } else {
            false
        }
    }

    override fun loadInterstitialForBidding(
        config: JSONObject, adData: JSONObject?, serverData: String?, listener: InterstitialSmashListener
    ) {
        // optString yields an empty string when the key is absent, so such a load is kept under
        // the empty key.
        val placementId = config.optString(VoodooAdapter.placementIdKey)
        IronLog.ADAPTER_API.verbose("placementId = $placementId")

        // The flag is cleared before the new load starts, so readiness from an earlier ad cannot
        // be reported while this one loads.
        setInterstitialAdAvailability(placementId, false)

        // The weak reference means the ad listener does not keep this adapter reachable.
        val adListener = VoodooInterstitialAdListener(WeakReference(this), placementId, listener)
        mPlacementIdToAdListener[placementId] = adListener

        val currentActiveActivity = ContextProvider.getInstance().currentActiveActivity

        // Each load creates a new instance bound to the current activity and replaces any stored
        // ad for the placement.
        val inters = AdnSdk.getInterstitialAdInstance(currentActiveActivity, adListener)
        mPlacementIdToAd[placementId] = inters

        postOnUIThread {
            inters.load(AdnAdRequest.AdBidRequest(AdnAdPlacement.INTERSTITIAL, serverData, AdnLoadTimeout.MEDIATION))
        }
    }

    override fun onNetworkInitCallbackFailed(error: String?) {
        // Sends the failure to every stored listener, whichever init call stored it.
        val iterator = mPlacementIdToListener.values.iterator()
        while (iterator.hasNext()) {
            val listener = iterator.next()
            listener.onInterstitialInitFailed(
                ErrorBuilder.buildInitFailedError(error, "Interstitial")
            )
        }
    }

    override fun onNetworkInitCallbackSuccess() {
        val iterator = mPlacementIdToListener.values.iterator()
        while (iterator.hasNext()) {
            val listener = iterator.next()
            listener.onInterstitialInitSuccess()
        }
    }

    override fun releaseMemory(adUnit: AD_UNIT, config: JSONObject?) {
        // Destroys the loaded ads and clears the internal state

        mPlacementIdToAd.values.forEach {
            it.destroy()
        }

        // All four maps are cleared whatever adUnit and config are passed.
        mPlacementIdToAd.clear()
        mPlacementIdToListener.clear()
        mPlacementIdToAdListener.clear()
        mPlacementIdToAdAvailability.clear()
    }

    internal fun setInterstitialAdAvailability(placementId: String, isAvailable: Boolean) {
        mPlacementIdToAdAvailability[placementId] = isAvailable
    }

    override fun showInterstitial(config: JSONObject, listener: InterstitialSmashListener) {
        val placementId = config.optString(VoodooAdapter.placementIdKey)
        IronLog.ADAPTER_API.verbose("placementId = $placementId")

        if (isInterstitialReady(config)) {
            postOnUIThread {
                // The ad is looked up again when the posted block runs, so if the map has been
                // emptied in between, nothing is shown.
                mPlacementIdToAd[placementId]?.show()
            }
        } else {
            listener.onInterstitialAdShowFailed(
                ErrorBuilder.buildNoAdsToShowError("Interstitial")
            )
        }

        // This runs on both branches, so a second show without a new load fails with the no-ads
        // error.
        setInterstitialAdAvailability(placementId, false)
    }
}
