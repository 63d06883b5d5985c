package com.usercentrics.sdk.monitoring

import com.usercentrics.sdk.BuildKonfig

/** Fallback sample rate when the configured value is missing or out of range. */
internal const val DEFAULT_CRASH_EVENT_SAMPLE_RATE = 0.001

/** Default environment tag for SDK crash events. */
internal const val DEFAULT_CRASH_EVENT_ENVIRONMENT = "production"

/** Flush timeout for crash events, in milliseconds. */
internal const val CRASH_FLUSH_TIMEOUT_MS = 3_000L

/**
 * Evaluated once when the file's properties are first used; later config changes are not seen.
 */
internal val CRASH_EVENT_SAMPLE_RATE: Double =
    parseCrashSampleRate(BuildKonfig.sentry_crash_sample_rate)

/**
 * A blank or whitespace-only value falls back to "production".
 */
internal val CRASH_EVENT_ENVIRONMENT: String =
    BuildKonfig.sentry_environment.trim().ifEmpty { DEFAULT_CRASH_EVENT_ENVIRONMENT }

internal fun parseCrashSampleRate(raw: String): Double {
    val parsed = raw.trim().toDoubleOrNull()
    // Accepts 0.0 to 1.0 inclusive: "0.5" gives 0.5, while "1.5" or "abc" give 0.001.
    return parsed?.takeIf { it in 0.0..1.0 } ?: DEFAULT_CRASH_EVENT_SAMPLE_RATE
}
