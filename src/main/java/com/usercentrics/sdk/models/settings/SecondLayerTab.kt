/*
 * Names the second-layer tabs and resolves a requested tab to its position.
 */
package com.usercentrics.sdk.models.settings

internal enum class SecondLayerTab {
    SERVICES,
    PARTNERS;

    companion object {
        fun resolveIndex(requested: SecondLayerTab?, tabIndices: Map<SecondLayerTab, Int>): Int {
            // For example, PARTNERS mapped to 1 gives 1, while null, unmapped or negative entries
            // give 0.
            return requested?.let { tabIndices[it] }?.takeIf { it >= 0 } ?: 0
        }
    }
}
