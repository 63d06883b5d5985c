/*
 * Pairs a service id with a map of boolean consent values by key.
 */
package com.usercentrics.sdk.models.settings

internal data class PredefinedUIDecision(
    val serviceId: String,
    val values: Map<String, Boolean>,
)
