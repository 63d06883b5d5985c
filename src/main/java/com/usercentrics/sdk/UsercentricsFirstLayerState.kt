/*
 * Public snapshot of the first banner layer: per-service decisions plus an optional CCPA opt-out
 * toggle.
 */
package com.usercentrics.sdk

data class UsercentricsFirstLayerState(
    val serviceDecisions: List<UsercentricsServiceDecision>,
    val ccpaOptOutToggleValue: Boolean?,
)
