/*
 * Names the three consent variants: default, CCPA and TCF.
 */
package com.usercentrics.sdk.models.common

enum class UsercentricsVariant {
    DEFAULT,
    CCPA,
    TCF,
}
