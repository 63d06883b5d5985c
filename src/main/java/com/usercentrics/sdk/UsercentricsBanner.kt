/*
 * Converts banner layer state between the public state types and the internal UI initial-state
 * types, in both directions. Going inward, first- and second-layer states copy the CCPA toggle,
 * the tab index where there is one, and the per-service decisions; going outward does the reverse.
 * Two private helpers map the decision lists element by element, keeping serviceId and the
 * consent-type values. Only the outward helper accepts a null list.
 */
package com.usercentrics.sdk

import com.usercentrics.sdk.models.settings.PredefinedUIDecision
import com.usercentrics.sdk.ui.banner.FirstLayerInitialState
import com.usercentrics.sdk.ui.banner.SecondLayerInitialState

private fun List<UsercentricsServiceDecision>.toInternalDecisions(): List<PredefinedUIDecision> {
    return map { decision ->
        PredefinedUIDecision(serviceId = decision.serviceId, values = decision.consentTypeValues)
    }
}

internal fun UsercentricsFirstLayerState.toInternalState(): FirstLayerInitialState {
    return FirstLayerInitialState(
        ccpaToggleValue = ccpaOptOutToggleValue,
        decisions = serviceDecisions.toInternalDecisions(),
    )
}

internal fun UsercentricsSecondLayerState.toInternalState(): SecondLayerInitialState {
    return SecondLayerInitialState(
        ccpaToggleValue = ccpaOptOutToggleValue,
        tabIndex = activeTabIndex,
        decisions = serviceDecisions.toInternalDecisions(),
    )
}

/**
 * A null internal decision list becomes an empty list, so the public states never carry null
 * decisions.
 */
private fun List<PredefinedUIDecision>?.toPublicDecisions(): List<UsercentricsServiceDecision> {
    if (this == null) {
        return emptyList()
    }

    return map { decision ->
        UsercentricsServiceDecision(
            serviceId = decision.serviceId,
            consentTypeValues = decision.values,
        )
    }
}

internal fun FirstLayerInitialState.toPublicState(): UsercentricsFirstLayerState {
    return UsercentricsFirstLayerState(
        serviceDecisions = decisions.toPublicDecisions(),
        ccpaOptOutToggleValue = ccpaToggleValue,
    )
}

internal fun SecondLayerInitialState.toPublicState(): UsercentricsSecondLayerState {
    return UsercentricsSecondLayerState(
        serviceDecisions = decisions.toPublicDecisions(),
        ccpaOptOutToggleValue = ccpaToggleValue,
        activeTabIndex = tabIndex,
    )
}
