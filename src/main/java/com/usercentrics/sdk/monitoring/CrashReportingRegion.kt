package com.usercentrics.sdk.monitoring

/**
 * Crash reports are collected only outside the EU, the EEA, the United Kingdom and Switzerland.
 */
internal object CrashReportingRegion {
    /** ISO 3166 alpha-2 codes of the EU and EEA member states, the United Kingdom and Switzerland. */
    private val EXCLUDED_COUNTRY_CODES = setOf(
        "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE",
        "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE",
        "IS", "LI", "NO",
        "GB", "CH",
    )

    fun isCollectionAllowed(countryCode: String): Boolean {
        val code = countryCode.trim().uppercase()
        return code.isNotEmpty() && code !in EXCLUDED_COUNTRY_CODES
    }
}
