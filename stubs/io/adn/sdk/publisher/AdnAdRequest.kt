/* Stand-in for the ad network's request types (an ad service, not rebuilt here). */
package io.adn.sdk.publisher

enum class AdnAdPlacement { INTERSTITIAL, REWARDED }

enum class AdnLoadTimeout { MEDIATION }

sealed class AdnAdRequest {
    class AdBidRequest(
        val placement: AdnAdPlacement,
        val bidPayload: String?,
        val timeout: AdnLoadTimeout,
    ) : AdnAdRequest()
}
