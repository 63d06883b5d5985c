/*
 * Base for per-SDK consent appliers: subclasses implement apply, which returns a Boolean, and can
 * call logException to log a failure at debug level together with the SDK's name.
 */
package com.usercentrics.sdk.mediation

import com.usercentrics.sdk.log.UsercentricsLogger
import com.usercentrics.sdk.models.common.UsercentricsVariant

/**
 * Applies the user's consent to one third-party SDK.
 */
internal abstract class MediationSDK(
    open val name: String,
    open val logger: UsercentricsLogger,
) {
    abstract fun apply(consent: Boolean, variant: UsercentricsVariant): Boolean

    fun logException(e: Throwable) {
        logger.debug("Failed to apply consent to $name", e)
    }
}
