/*
 * Starts crash monitoring only when the SDK is active and online and CrashReportingRegion allows
 * the resolved country, then tags events with the settings id. True means those checks passed, not
 * that Sentry started, because initialize degrades silently.
 */
package com.usercentrics.sdk.monitoring

import com.usercentrics.sdk.BuildKonfig
import com.usercentrics.sdk.v2.location.data.UsercentricsLocation

/**
 * Region-gated Sentry initialization plus the settings id tag.
 */
internal object SdkMonitorArming {
    /**
     * Replaceable DSN source, read afresh on each arming call.
     */
    internal var dsnProvider: () -> String = { sentryMonitoringDsn() }

    fun armIfRegionAllowed(
        resolvedLocation: UsercentricsLocation,
        settingsId: String,
        isOffline: Boolean,
        isActive: Boolean,
    ): Boolean {
        if (!isActive || isOffline) return false
        if (!CrashReportingRegion.isCollectionAllowed(resolvedLocation.countryCode)) return false
        SdkMonitor.initialize(
            dsn = dsnProvider(),
            release = "usercentrics@${BuildKonfig.sdk_version}",
            environment = CRASH_EVENT_ENVIRONMENT,
            sampleRate = CRASH_EVENT_SAMPLE_RATE,
        )
        SdkMonitor.setTag("settings_id", settingsId)
        return true
    }
}
