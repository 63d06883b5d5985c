/*
 * Second-layer snapshot: service decisions, nullable CCPA opt-out toggle, active tab index.
 */
package com.usercentrics.sdk

data class UsercentricsSecondLayerState(
    val serviceDecisions: List<UsercentricsServiceDecision>,
    val ccpaOptOutToggleValue: Boolean?,
    val activeTabIndex: Int,
)
