/*
 * Pins what monitoring data may leave the SDK. Messages and tags are redacted and cut to length.
 * Crash collection is allowed for US but refused for blank input and the listed codes. An invalid
 * sample rate falls back to 0.001.
 */
package com.usercentrics.sdk.monitoring

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class MonitoringRulesTest {
    @Test
    fun sanitizerRedactsAndTrims() {
        assertEquals(
            "mail [redacted] from [redacted] v1.2.3",
            MonitoringPayloadSanitizer.sanitizeBreadcrumbMessage("mail jo.doe+x@mail.example.org from 192.168.0.12 v1.2.3"),
        )
        // Messages are capped at 1,000 characters, so 1,500 'a's come back as 1,000; tag values
        // are capped at 200.
        assertEquals(1_000, MonitoringPayloadSanitizer.sanitizeBreadcrumbMessage("a".repeat(1_500)).length)
        assertEquals("[redacted]", MonitoringPayloadSanitizer.sanitizeTag("user_id", "42"))
        // Key checks ignore case here: Client.IP is redacted whatever its value, while zip-code
        // keeps its value.
        assertEquals("[redacted]", MonitoringPayloadSanitizer.sanitizeTag("Client.IP", "unknown"))
        assertEquals("zip", MonitoringPayloadSanitizer.sanitizeTag("zip-code", "zip"))
        assertEquals("first layer", MonitoringPayloadSanitizer.sanitizeTag("screen", "first\nlayer"))
        assertEquals(200, MonitoringPayloadSanitizer.sanitizeTag("screen", "a".repeat(300)).length)
        // The blank key is dropped, and an e-mail address is redacted even under a harmless key
        // such as screen.
        assertEquals(
            mapOf("screen" to "[redacted]", "token" to "[redacted]"),
            MonitoringPayloadSanitizer.sanitizeTags(mapOf(" " to "x", "screen" to "a@b.io", "token" to "t")),
        )
    }

    @Test
    fun crashReportingRegions() {
        assertTrue(CrashReportingRegion.isCollectionAllowed("US"))
        listOf("", " ", "de", "NO", "GB", "ch").forEach { assertFalse(it, CrashReportingRegion.isCollectionAllowed(it)) }
    }

    @Test
    fun crashSampleRateFallsBackWhenInvalid() {
        assertEquals(0.5, parseCrashSampleRate(" 0.5 "), 0.0)
        assertEquals(1.0, parseCrashSampleRate("1"), 0.0)
        // 1.5 is above 1, so it falls back to 0.001 just as unparseable text does.
        assertEquals(0.001, parseCrashSampleRate("1.5"), 0.0)
        assertEquals(0.001, parseCrashSampleRate("abc"), 0.0)
    }
}
