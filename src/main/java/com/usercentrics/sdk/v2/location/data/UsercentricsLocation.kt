/*
 * Holds the location as a single country code string.
 */
package com.usercentrics.sdk.v2.location.data

internal data class UsercentricsLocation(
    val countryCode: String,
)
