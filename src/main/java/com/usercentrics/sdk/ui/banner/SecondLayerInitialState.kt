/*
 * Starting state for the second layer: nullable CCPA toggle, tab index and nullable decision list.
 */
package com.usercentrics.sdk.ui.banner

import com.usercentrics.sdk.models.settings.PredefinedUIDecision

internal data class SecondLayerInitialState(
    val ccpaToggleValue: Boolean?,
    val tabIndex: Int,
    val decisions: List<PredefinedUIDecision>?,
)
