/*
 * Applies a consent decision to Braze by enabling or disabling the SDK for the given context, and
 * returns whether it was applied.
 */
package com.usercentrics.sdk.mediation.sdk

import android.content.Context
import com.braze.Braze
import com.usercentrics.sdk.log.UsercentricsLogger
import com.usercentrics.sdk.mediation.MediationSDK
import com.usercentrics.sdk.models.common.UsercentricsVariant

internal class BrazeMediationSDK(
    override val name: String,
    override val logger: UsercentricsLogger,
    private val context: Context?,
) : MediationSDK(name, logger) {

    override fun apply(consent: Boolean, variant: UsercentricsVariant): Boolean {
        if (context == null) {
            logger.debug("Braze consent not applied: no context available")
            return false
        }
        return try {
            // Probing the class first means a missing Braze dependency fails inside the try, so it
            // is logged and yields false instead of propagating.
            Class.forName("com.braze.Braze")
            if (consent) Braze.enableSdk(context) else Braze.disableSdk(context)
            true
        } catch (e: Throwable) {
            logException(e)
            false
        }
    }
}
