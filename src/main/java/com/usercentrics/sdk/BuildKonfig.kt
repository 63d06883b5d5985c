package com.usercentrics.sdk

/**
 * Build configuration. No DSN ships, so crash monitoring stays off until one is set here.
 */
internal object BuildKonfig {
    const val sdk_version = "1.0.0"
    const val sentry_crash_sample_rate = "0.001"
    const val sentry_environment = "production"
    const val sentry_dsn = ""
}
