/*
 * Supplies the Sentry DSN by reading it straight from BuildKonfig.
 */
package com.usercentrics.sdk.monitoring

import com.usercentrics.sdk.BuildKonfig

internal fun sentryMonitoringDsn(): String = BuildKonfig.sentry_dsn
