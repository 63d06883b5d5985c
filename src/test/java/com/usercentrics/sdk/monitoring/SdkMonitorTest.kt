/*
 * Drives the global SdkMonitor against a Sentry client whose beforeSend collects each event and
 * returns null, so nothing is sent. A java.lang.reflect.Proxy over IScopes records each method
 * name before it forwards the call. Because the monitor state is shared, tearDown closes it and
 * restores the default DSN provider after every test.
 */
package com.usercentrics.sdk.monitoring

import com.usercentrics.sdk.BuildKonfig
import com.usercentrics.sdk.v2.location.data.UsercentricsLocation
import io.sentry.IScopes
import io.sentry.Scope
import io.sentry.Scopes
import io.sentry.SentryClient
import io.sentry.SentryEvent
import io.sentry.SentryOptions
import java.lang.reflect.Proxy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SdkMonitorTest {
    private val dsn = "http://key@127.0.0.1:9/1"

    @After
    fun tearDown() {
        SdkMonitor.close()
        SdkMonitorArming.dsnProvider = { sentryMonitoringDsn() }
    }

    @Test
    fun initializeBindsOnceAndCloseUnbinds() {
        SdkMonitor.initialize("", "r", "e", 1.0)
        assertFalse(SdkMonitor.isInitializedForTesting())
        // Only the first initialize with a DSN binds the monitor, so this call with 0.5 is ignored
        // and 0.25 stays.
        SdkMonitor.initialize(dsn, "r", "e", 0.25)
        SdkMonitor.initialize(dsn, "r", "e", 0.5)
        assertEquals(0.25, SdkMonitor.sampleRateForTesting()!!, 0.0)
        SdkMonitor.close()
        assertFalse(SdkMonitor.isInitializedForTesting())
    }

    @Test
    fun reportsReachSentrySanitized() {
        val events = mutableListOf<SentryEvent>()
        val options = SentryOptions().apply {
            this.dsn = this@SdkMonitorTest.dsn
            // Returning null drops the event after it has been recorded.
            beforeSend = SentryOptions.BeforeSendCallback { event, _ -> events += event; null }
        }
        val scopes = Scopes(Scope(options), Scope(options), Scope(options), "test")
        scopes.bindClient(SentryClient(options))
        val calls = mutableListOf<String>()
        val recording = Proxy.newProxyInstance(IScopes::class.java.classLoader, arrayOf(IScopes::class.java)) { _, method, args ->
            calls += method.name
            // args is null for methods without parameters, so an empty array is spread instead.
            method.invoke(scopes, *(args ?: emptyArray()))
        } as IScopes
        SdkMonitor.setHubForTesting(recording)

        SdkMonitor.addBreadcrumb("consent from jo@example.com", "ui")
        SdkMonitor.setTag("user_id", "42")
        SdkMonitor.captureException(IllegalStateException("boom"), mapOf("screen" to "first\nlayer", "" to "x"))
        SdkMonitor.captureAndFlush(IllegalStateException("again"), emptyMap(), 100)
        // Only two events are asserted below, so this error must not reach Sentry.
        SdkMonitor.captureException(StackOverflowError(), emptyMap())
        scopes.configureScope { scope ->
            assertEquals("consent from [redacted]", scope.breadcrumbs.single().message)
            assertEquals(mapOf("user_id" to "[redacted]"), scope.tags)
        }
        assertEquals(2, events.size)
        // The first event carries the redacted scope tag plus the sanitized capture tags: the
        // blank key is dropped and the newline becomes a space.
        assertEquals(mapOf("user_id" to "[redacted]", "screen" to "first layer"), events[0].tags)
        assertTrue("flush" in calls)

        SdkMonitor.close()
        assertEquals("close", calls.last())
        calls.clear()
        // After close, these calls must neither reach the recorded scopes nor throw.
        SdkMonitor.addBreadcrumb("after close", "ui")
        SdkMonitor.captureAndFlush(IllegalStateException("late"), emptyMap(), 100)
        assertEquals(emptyList<String>(), calls)
    }

    @Test
    fun armsOnlyWhenActiveOnlineAndInAnAllowedRegion() {
        SdkMonitorArming.dsnProvider = { dsn }
        // Each refusal, whether inactive, offline or region DE, must leave the monitor unbound.
        assertFalse(SdkMonitorArming.armIfRegionAllowed(UsercentricsLocation("US"), "s-1", isOffline = false, isActive = false))
        assertFalse(SdkMonitorArming.armIfRegionAllowed(UsercentricsLocation("US"), "s-1", isOffline = true, isActive = true))
        assertFalse(SdkMonitorArming.armIfRegionAllowed(UsercentricsLocation("DE"), "s-1", isOffline = false, isActive = true))
        assertFalse(SdkMonitor.isInitializedForTesting())

        assertTrue(SdkMonitorArming.armIfRegionAllowed(UsercentricsLocation("US"), "s-1", isOffline = false, isActive = true))
        // The bound scopes are read by reflection from the private field named scopes.
        val scopes = SdkMonitor::class.java.getDeclaredField("scopes").apply { isAccessible = true }.get(SdkMonitor) as IScopes
        assertEquals(dsn, scopes.options.dsn)
        // Arming sets the release from the SDK version, the environment to production and the
        // sample rate to 0.001, and tags the scope with the settings id.
        assertEquals("usercentrics@${BuildKonfig.sdk_version}", scopes.options.release)
        assertEquals("production", scopes.options.environment)
        assertEquals(0.001, scopes.options.sampleRate!!, 0.0)
        scopes.configureScope { assertEquals(mapOf("settings_id" to "s-1"), it.tags) }
    }
}
