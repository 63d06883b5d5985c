/*
 * Checks that the public first- and second-layer banner states turn into the internal initial
 * states and back without loss. It also checks that a second-layer tab index falls back to zero.
 * The shared decisions list keeps its order through each mapping, so svc-b stays ahead of svc-a on
 * both sides.
 */
package com.usercentrics.sdk

import com.usercentrics.sdk.models.settings.PredefinedUIDecision
import com.usercentrics.sdk.models.settings.SecondLayerTab
import com.usercentrics.sdk.ui.banner.FirstLayerInitialState
import com.usercentrics.sdk.ui.banner.SecondLayerInitialState
import org.junit.Assert.assertEquals
import org.junit.Test

class ConsentModelsTest {
    private val decisions = listOf(
        UsercentricsServiceDecision("svc-b", mapOf("marketing" to true)),
        UsercentricsServiceDecision("svc-a", mapOf("analytics" to false, "ads" to true)),
    )

    @Test
    fun bannerStatesMapBothWays() {
        // The null second argument must come out as the first field of FirstLayerInitialState.
        val first = UsercentricsFirstLayerState(decisions, null)
        val internalFirst = first.toInternalState()
        assertEquals(
            FirstLayerInitialState(
                null,
                listOf(
                    PredefinedUIDecision("svc-b", mapOf("marketing" to true)),
                    PredefinedUIDecision("svc-a", mapOf("analytics" to false, "ads" to true)),
                ),
            ),
            internalFirst,
        )
        assertEquals(first, internalFirst.toPublicState())

        val second = UsercentricsSecondLayerState(decisions, true, 1)
        val internalSecond = second.toInternalState()
        assertEquals(SecondLayerInitialState(true, 1, internalFirst.decisions), internalSecond)
        assertEquals(second, internalSecond.toPublicState())

        // Null decisions on the internal side become an empty list in the public state, not null.
        assertEquals(emptyList<UsercentricsServiceDecision>(), FirstLayerInitialState(false, null).toPublicState().serviceDecisions)
        assertEquals(emptyList<UsercentricsServiceDecision>(), SecondLayerInitialState(null, 0, null).toPublicState().serviceDecisions)
    }

    @Test
    fun secondLayerTabIndexFallsBackToZero() {
        val indices = mapOf(SecondLayerTab.SERVICES to -1, SecondLayerTab.PARTNERS to 1)
        assertEquals(1, SecondLayerTab.resolveIndex(SecondLayerTab.PARTNERS, indices))
        assertEquals(0, SecondLayerTab.resolveIndex(null, indices))
        // A stored index of -1 is not returned and falls back to 0, just as a null tab or an empty
        // map does.
        assertEquals(0, SecondLayerTab.resolveIndex(SecondLayerTab.SERVICES, indices))
        assertEquals(0, SecondLayerTab.resolveIndex(SecondLayerTab.PARTNERS, emptyMap()))
    }
}
