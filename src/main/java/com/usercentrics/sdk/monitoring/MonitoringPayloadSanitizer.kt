/*
 * Text bound for crash monitoring passes through redact, which replaces email addresses and then
 * dotted IPv4 addresses with a fixed marker. The result is then cut to a length cap. A tag whose
 * key contains a sensitive word is replaced outright; other tags have their line breaks turned
 * into spaces first.
 */
package com.usercentrics.sdk.monitoring

/**
 * Removes personal data from what is sent to Sentry and keeps texts within its limits.
 */
internal object MonitoringPayloadSanitizer {
    private const val REDACTED = "[redacted]"

    /** Sentry's limit for a tag value. */
    private const val MAX_TAG_VALUE_LENGTH = 200
    private const val MAX_BREADCRUMB_MESSAGE_LENGTH = 1_000

    private val EMAIL = Regex("""[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\.[A-Za-z]{2,}""")
    private val IPV4 = Regex("""\b(?:(?:25[0-5]|2[0-4]\d|1?\d?\d)\.){3}(?:25[0-5]|2[0-4]\d|1?\d?\d)\b""")
    private val LINE_BREAK = Regex("""\r\n|\r|\n""")
    private val SENSITIVE_KEY_WORDS = setOf("email", "ip", "user", "token")

    fun sanitizeBreadcrumbMessage(message: String): String =
        redact(message).take(MAX_BREADCRUMB_MESSAGE_LENGTH)

    fun sanitizeTag(key: String, value: String): String {
        // The key is split on underscores, dots and hyphens, so "user_id" is redacted but
        // "username" is kept, because only whole parts are compared with the word set.
        if (key.lowercase().split('_', '.', '-').any { it in SENSITIVE_KEY_WORDS }) {
            return REDACTED
        }
        return redact(LINE_BREAK.replace(value, " ")).take(MAX_TAG_VALUE_LENGTH)
    }

    fun sanitizeTags(tags: Map<String, String>): Map<String, String> =
        tags.filterKeys { it.isNotBlank() }.mapValues { (key, value) -> sanitizeTag(key, value) }

    private fun redact(text: String): String =
        IPV4.replace(EMAIL.replace(text, REDACTED), REDACTED)
}
