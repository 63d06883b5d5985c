/*
 * Runs the Braze mediation adapter under Robolectric with a real application context. Denying or
 * granting consent must return true and flip Braze's global disabled flag. Without a context,
 * apply returns false and logs exactly one line under the Usercentrics tag.
 */
package com.usercentrics.sdk.mediation.sdk

import com.braze.Braze
import com.usercentrics.sdk.log.UsercentricsLogger
import com.usercentrics.sdk.models.common.UsercentricsVariant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class BrazeMediationSDKTest {
    @Test
    fun consentEnablesAndDisablesBraze() {
        val braze = BrazeMediationSDK("Braze", UsercentricsLogger(), RuntimeEnvironment.getApplication())
        // Denying first and then granting shows that the flag is switched back on, not only set
        // once.
        assertTrue(braze.apply(false, UsercentricsVariant.DEFAULT))
        assertTrue(Braze.isDisabled)
        assertTrue(braze.apply(true, UsercentricsVariant.DEFAULT))
        assertFalse(Braze.isDisabled)
    }

    @Test
    fun noContextIsNotApplied() {
        assertFalse(BrazeMediationSDK("Braze", UsercentricsLogger(), null).apply(true, UsercentricsVariant.TCF))
        assertEquals(
            listOf("Braze consent not applied: no context available"),
            ShadowLog.getLogsForTag("Usercentrics").map { it.msg },
        )
    }
}
