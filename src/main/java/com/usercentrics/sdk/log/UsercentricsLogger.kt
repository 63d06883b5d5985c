/*
 * Sends debug messages, with an optional cause, to Logcat under the tag Usercentrics.
 */
package com.usercentrics.sdk.log

import android.util.Log

internal class UsercentricsLogger {
    fun debug(message: String, cause: Throwable? = null) {
        Log.d("Usercentrics", message, cause)
    }
}
