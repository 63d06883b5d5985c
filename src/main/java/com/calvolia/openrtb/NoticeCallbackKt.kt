@file:JvmName("NoticeCallbackKt")

package com.calvolia.openrtb

internal const val TAG = "NoticeCallback"
