/*
 * Bridges rewarded video calls from the mediation layer to the ad network SDK and keeps
 * per-placement state in four concurrent maps keyed by placement ID. Init stores each placement's
 * listener, then either answers at once from the parent adapter's init state or starts SDK init,
 * whose result is later sent to every stored listener. Each load creates a fresh ad and ad
 * listener and starts a bid load on the UI thread. An availability flag, cleared at load start and
 * after each show, gates availability together with the ad's own readiness, and releaseMemory
 * destroys all ads and empties every map.
 */
package com.ironsource.adapters.voodoo.rewardedvideo

import android.text.TextUtils

import com.ironsource.adapters.voodoo.VoodooAdapter
import com.ironsource.adapters.voodoo.VoodooAdapter.Companion.InitState
import com.ironsource.adapters.voodoo.VoodooAdapter.Companion.appIdKey
import com.ironsource.adapters.voodoo.VoodooAdapter.Companion.placementIdKey
import com.ironsource.environment.ContextProvider
import com.ironsource.mediationsdk.IronSource.AD_UNIT
import com.ironsource.mediationsdk.adapter.AbstractRewardedVideoAdapter
import com.ironsource.mediationsdk.bidding.BiddingDataCallback
import com.ironsource.mediationsdk.logger.IronLog
import com.ironsource.mediationsdk.sdk.RewardedVideoSmashListener
import com.ironsource.mediationsdk.utils.ErrorBuilder

import io.adn.sdk.publisher.AdnAdPlacement
import io.adn.sdk.publisher.AdnAdRequest
import io.adn.sdk.publisher.AdnFullscreenAd
import io.adn.sdk.publisher.AdnFullscreenAdListener
import io.adn.sdk.publisher.AdnLoadTimeout
import io.adn.sdk.publisher.AdnSdk

import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

import org.json.JSONObject

class VoodooRewardedVideoAdapter(adapter: VoodooAdapter) :
    AbstractRewardedVideoAdapter<VoodooAdapter>(adapter) {

    /**
     * Init listeners are kept so the network init callbacks can reach placements that called init
     * before the SDK finished; a second init for the same placement replaces the earlier listener.
     */
    private val mPlacementIdToListener = ConcurrentHashMap<String, RewardedVideoSmashListener>()
    private val mPlacementIdToAdListener = ConcurrentHashMap<String, AdnFullscreenAdListener>()
    private val mPlacementIdToAd = ConcurrentHashMap<String, AdnFullscreenAd>()
    /**
     * A missing entry counts as unavailable. This class only ever writes false here; a true value
     * can only arrive through the internal setter.
     */
    private val mPlacementIdToAdAvailability = ConcurrentHashMap<String, Boolean>()

    override fun initRewardedVideoWithCallback(
        appKey: String?,
        userId: String?,
        config: JSONObject,
        listener: RewardedVideoSmashListener
    ) {
        val placementId = getConfigStringValueFromKey(config, placementIdKey)
        if (TextUtils.isEmpty(placementId)) {
            val errorMessage = getAdUnitIdMissingErrorString(placementId)
            listener.onRewardedVideoInitFailed(
                ErrorBuilder.buildInitFailedError(
                    errorMessage,
                    "Rewarded Video"
                )
            )
            return
        }
        val appId = config.optString(appIdKey)
        // optString returns an empty string for a missing key, so an absent app ID fails this
        // check too.
        if (TextUtils.isEmpty(appId)) {
            listener.onRewardedVideoInitFailed(
                ErrorBuilder.buildInitFailedError(
                    getAdUnitIdMissingErrorString(appId), "Rewarded Video"
                )
            )
            return
        }
        IronLog.ADAPTER_API.verbose("appId = $appId, placementId = $placementId")
        // The listener is stored before the state check so that, while init is still pending,
        // onNetworkInitCallbackSuccess or onNetworkInitCallbackFailed can notify it later.
        mPlacementIdToListener[placementId] = listener
        // Any state other than success or failed falls to the else branch, which calls initSdk
        // again for this placement.
        when (adapter.initState) {
            InitState.INIT_STATE_SUCCESS -> {
                IronLog.INTERNAL.verbose("onRewardedVideoInitSuccess - placementId = $placementId")
                listener.onRewardedVideoInitSuccess()
            }
            InitState.INIT_STATE_FAILED -> {
                IronLog.INTERNAL.verbose("onRewardedVideoInitFailed - placementId = $placementId")
                listener.onRewardedVideoInitFailed(
                    ErrorBuilder.buildInitFailedError(
                        "Voodoo sdk init failed",
                        "Rewarded Video"
                    )
                )
            }
            else ->
                adapter.initSdk(config)
        }
    }

    override fun loadRewardedVideoForBidding(
        config: JSONObject,
        adData: JSONObject?,
        serverData: String?,
        listener: RewardedVideoSmashListener
    ) {
        val placementId = config.optString(placementIdKey)
        IronLog.ADAPTER_API.verbose("placementId = $placementId")
        // Clearing the flag before loading stops a true value left from an earlier ad from marking
        // the new, still-loading instance as available.
        setRewardedVideoAdAvailability(placementId, false)
        // The ad listener holds the adapter only through a WeakReference.
        val adListener = VoodooRewardedVideoAdListener(WeakReference(this), placementId, listener)
        mPlacementIdToAdListener[placementId] = adListener
        val rewardedAd = AdnSdk.getRewardedAdInstance(
            ContextProvider.getInstance().currentActiveActivity,
            adListener
        )
        mPlacementIdToAd[placementId] = rewardedAd
        // The load runs on the UI thread, and serverData is passed unchanged as the bid payload.
        postOnUIThread {
            rewardedAd.load(
                AdnAdRequest.AdBidRequest(
                    AdnAdPlacement.REWARDED,
                    serverData,
                    AdnLoadTimeout.MEDIATION
                )
            )
        }
    }

    override fun collectRewardedVideoBiddingData(
        config: JSONObject,
        adData: JSONObject?,
        biddingDataCallback: BiddingDataCallback
    ) {
        // Token collection is handed to the parent adapter with the REWARDED placement type.
        adapter.collectBiddingData(biddingDataCallback, AdnAdPlacement.REWARDED)
    }

    override fun onNetworkInitCallbackSuccess() {
        // Every placement that registered through init is notified, not only the most recent one.
        mPlacementIdToListener.values.forEach {
            it.onRewardedVideoInitSuccess()
        }
    }

    override fun onNetworkInitCallbackFailed(error: String?) {
        mPlacementIdToListener.values.forEach {
            it.onRewardedVideoInitFailed(
                ErrorBuilder.buildInitFailedError(
                    error,
                    "Rewarded Video"
                )
            )
        }
    }

    /**
     * All three checks must pass: a non-empty ID, a stored flag of true, and an ad that reports
     * isReady. For example, a flag of true with no stored ad still returns false.
     */
    override fun isRewardedVideoAvailable(config: JSONObject): Boolean {
        val placementId = getConfigStringValueFromKey(config, placementIdKey)
        if (placementId.isEmpty()) {
            return false
        }
        val adAvailability = mPlacementIdToAdAvailability[placementId]
        if (adAvailability == null || !adAvailability) {
            return false
        }
        val ad: AdnFullscreenAd? = mPlacementIdToAd[placementId]
        return ad?.isReady ?: false
    }

    /**
     * All placements are cleared, whatever adUnit and config are passed.
     */
    override fun releaseMemory(adUnit: AD_UNIT, config: JSONObject?) {
        mPlacementIdToAd.values.forEach {
            it.destroy()
        }
        mPlacementIdToAd.clear()
        mPlacementIdToListener.clear()
        mPlacementIdToAdListener.clear()
        mPlacementIdToAdAvailability.clear()
    }

    override fun showRewardedVideo(config: JSONObject, listener: RewardedVideoSmashListener) {
        val placementId = config.optString(placementIdKey)
        IronLog.ADAPTER_API.verbose("placementId = $placementId")
        if (isRewardedVideoAvailable(config)) {
            postOnUIThread {
                // The ad is looked up again inside the posted block, so if releaseMemory has
                // cleared the map by then, nothing is shown.
                mPlacementIdToAd[placementId]?.show()
            }
        } else {
            listener.onRewardedVideoAdShowFailed(ErrorBuilder.buildNoAdsToShowError("Rewarded Video"))
        }
        // The flag is cleared after every show attempt, whether or not it succeeded, so a second
        // show needs a new load that sets the flag again.
        setRewardedVideoAdAvailability(placementId, false)
    }

    internal fun setRewardedVideoAdAvailability(placementId: String, isAvailable: Boolean) {
        mPlacementIdToAdAvailability[placementId] = isAvailable
    }
}
