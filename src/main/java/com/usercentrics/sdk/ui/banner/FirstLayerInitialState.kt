/*
 * Starting state for the first layer: nullable CCPA toggle and nullable decision list.
 */
package com.usercentrics.sdk.ui.banner

import com.usercentrics.sdk.models.settings.PredefinedUIDecision

internal data class FirstLayerInitialState(
    val ccpaToggleValue: Boolean?,
    val decisions: List<PredefinedUIDecision>?,
)
