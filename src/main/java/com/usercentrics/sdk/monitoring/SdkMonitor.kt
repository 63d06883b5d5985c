/*
 * Keeps a privately built Sentry client behind one lock-guarded scopes reference, so every
 * diagnostics call is a no-op until initialize succeeds and again after close. Initialize turns
 * off default PII and adds a beforeSend hook that clears user, request and server name before it
 * binds a client to new Scopes. The client is built directly rather than through Sentry.init, so
 * its state lives only in this object. Breadcrumb, capture, flush and tag calls read the reference
 * under the lock and then call Sentry outside it. Failures of the Exception or LinkageError kind
 * are logged as warnings, and other errors are rethrown.
 */
package com.usercentrics.sdk.monitoring

import android.util.Log
import io.sentry.Breadcrumb
import io.sentry.IScopes
import io.sentry.Scope
import io.sentry.Scopes
import io.sentry.SentryClient
import io.sentry.SentryOptions

/**
 * Sentry boundary for Usercentrics SDK diagnostics.
 *
 * Every call is a no-op until [initialize] has bound a client.
 **/
object SdkMonitor {
    /**
     * Guards scopes, and every read and write of that field happens inside a block synchronized on
     * this lock.
     */
    private val lock = Any()
    /**
     * Null means not initialized or already closed; only initialize, close and setHubForTesting
     * assign it.
     */
    private var scopes: IScopes? = null

    fun initialize(
        dsn: String,
        release: String,
        environment: String,
        sampleRate: Double
    ) {
        synchronized(lock) {
            // A repeat call returns at once, so the first successful initialization wins; a blank
            // DSN keeps the monitor off.
            if (scopes != null || dsn.isBlank()) return
            try {
                val options = SentryOptions().apply {
                    this.dsn = dsn
                    this.release = release
                    this.environment = environment
                    this.sampleRate = sampleRate
                    isDebug = false
                    isSendDefaultPii = false
                    // Runs for each outbound event, scrubbing it in place; returning the event
                    // rather than null lets it still be sent.
                    beforeSend = SentryOptions.BeforeSendCallback { event, _ ->
                        scrubOutboundEvent(event)
                        event
                    }
                }
                val client = SentryClient(options)
                val newScopes = Scopes(
                    Scope(options),
                    Scope(options),
                    Scope(options),
                    "usercentrics-sdk-monitor"
                )
                newScopes.bindClient(client)
                // Published only after the client is bound, so a failure on any earlier step
                // leaves the monitor uninitialized.
                scopes = newScopes
            } catch (throwable: Throwable) {
                // Exceptions and linkage errors, such as Sentry classes absent at runtime, reduce
                // the call to a no-op; any other Error is rethrown.
                when (throwable) {
                    is LinkageError, is Exception -> {
                        scopes = null
                        monitorLog("initialize degraded to no-op", throwable)
                    }
                    else -> throw throwable
                }
            }
        }
    }

    private fun scrubOutboundEvent(event: io.sentry.SentryEvent) {
        event.user = null
        event.request = null
        event.serverName = null
    }

    fun close() {
        synchronized(lock) {
            try {
                scopes?.close()
            } catch (throwable: Throwable) {
                when (throwable) {
                    is LinkageError, is Exception -> monitorLog("close degraded to no-op", throwable)
                    else -> throw throwable
                }
            } finally {
                // Clears the reference even when closing fails, so later calls are no-ops and
                // initialize can bind a new client.
                scopes = null
            }
        }
    }

    fun addBreadcrumb(message: String, category: String) {
        // Takes a copy under the lock and works outside it, so slow Sentry calls never block other
        // callers waiting on the lock.
        val hub = synchronized(lock) { scopes } ?: return
        val breadcrumb = Breadcrumb().apply {
            this.message = MonitoringPayloadSanitizer.sanitizeBreadcrumbMessage(message)
            this.category = category
        }
        try {
            hub.addBreadcrumb(breadcrumb)
        } catch (throwable: Throwable) {
            when (throwable) {
                is LinkageError, is Exception ->
                    monitorLog("addBreadcrumb degraded to no-op", throwable)
                else -> throw throwable
            }
        }
    }

    /**
     * Captures [throwable] with the sanitized [context] as tags.
     * Skipped for [VirtualMachineError] and when Sentry is uninitialized.
     */
    fun captureException(throwable: Throwable, context: Map<String, String>) {
        if (throwable is VirtualMachineError) {
            return
        }
        val hub = synchronized(lock) { scopes } ?: return
        val safeTags = MonitoringPayloadSanitizer.sanitizeTags(context)
        try {
            // Non-empty tags are set in the per-capture scope callback, so they apply to this
            // event only and not to the bound scope.
            if (safeTags.isEmpty()) {
                hub.captureException(throwable)
            } else {
                hub.captureException(throwable) { scope ->
                    for ((key, value) in safeTags) {
                        scope.setTag(key, value)
                    }
                }
            }
        } catch (capture: Throwable) {
            when (capture) {
                is LinkageError, is Exception ->
                    monitorLog("captureException degraded to no-op", capture)
                else -> throw capture
            }
        }
    }

    /** Capture then flush synchronously. */
    fun captureAndFlush(throwable: Throwable, context: Map<String, String>, timeoutMillis: Long) {
        if (throwable is VirtualMachineError) {
            return
        }
        val hub = synchronized(lock) { scopes } ?: return
        captureException(throwable, context)
        try {
            // Blocks the calling thread for at most timeoutMillis while queued events are sent.
            hub.flush(timeoutMillis)
        } catch (throwable: Throwable) {
            when (throwable) {
                is LinkageError, is Exception -> monitorLog("flush degraded to no-op", throwable)
                else -> throw throwable
            }
        }
    }

    /** Sanitizes [value] before setting it as tag [key]. */
    fun setTag(key: String, value: String) {
        val hub = synchronized(lock) { scopes } ?: return
        val sanitized = MonitoringPayloadSanitizer.sanitizeTag(key, value)
        try {
            // configureScope edits the bound scope, so unlike the tags in captureException this
            // tag stays on every later event; only the value is sanitized, not the key.
            hub.configureScope { scope ->
                scope.setTag(key, sanitized)
            }
        } catch (throwable: Throwable) {
            when (throwable) {
                is LinkageError, is Exception -> monitorLog("setTag degraded to no-op", throwable)
                else -> throw throwable
            }
        }
    }

    /**
     * Sets the reference directly without initialize, and passing null returns the monitor to its
     * no-op state.
     */
    internal fun setHubForTesting(testHub: IScopes?) {
        synchronized(lock) { scopes = testHub }
    }

    internal fun sampleRateForTesting(): Double? =
        synchronized(lock) {
            scopes?.options?.sampleRate
        }

    fun isInitializedForTesting(): Boolean =
        synchronized(lock) { scopes != null }

    private fun monitorLog(message: String, cause: Throwable? = null) {
        // Uses the Android log because Sentry is the component that just failed.
        Log.w("UsercentricsSdkMonitor", message, cause)
    }
}
