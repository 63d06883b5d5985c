@file:JvmName("NoticeCallbackKt")

package com.calvolia.openrtb

import android.util.Log
import java.nio.ByteBuffer
import org.chromium.net.CronetException
import org.chromium.net.UrlRequest
import org.chromium.net.UrlResponseInfo

internal const val TAG = "NoticeCallback"

/**
 * Minimal UrlRequest callback that logs each stage of a request and drains the response body.
 */
class NoticeCallback : UrlRequest.Callback() {
    override fun onRedirectReceived(
        request: UrlRequest?,
        info: UrlResponseInfo,
        newLocationUrl: String?,
    ) {
        Log.i(TAG, "onRedirectReceived method called.")
        // You should call the request.followRedirect() method to continue
        // processing the request.
        if (request != null) {
            request.followRedirect()
        }
    }

    override fun onResponseStarted(
        request: UrlRequest?,
        info: UrlResponseInfo,
    ) {
        Log.i(TAG, "onResponseStarted method called.")
        // You should call the request.read() method before the request can be
        // further processed. The following instruction provides a ByteBuffer object
        // with a capacity - 100 KiB.
        if (request != null) {
            request.read(ByteBuffer.allocateDirect(100 * 1024))
        }
    }

    override fun onReadCompleted(
        request: UrlRequest?,
        info: UrlResponseInfo,
        byteBuffer: ByteBuffer?,
    ) {
        Log.i(TAG, "onReadCompleted method called.")
        // You should keep reading the request until there's no more data.
        byteBuffer?.clear()
        // byteBuffer is the object we created in the onResponseStarted() callback.
        if (request != null) {
            request.read(byteBuffer)
        }
    }

    override fun onSucceeded(
        request: UrlRequest?,
        info: UrlResponseInfo,
    ) {
        Log.i(TAG, "onSucceeded method called.")
    }

    override fun onFailed(
        request: UrlRequest?,
        info: UrlResponseInfo,
        error: CronetException,
    ) {
        Log.i(TAG, "onFailed method called.")
    }
}
