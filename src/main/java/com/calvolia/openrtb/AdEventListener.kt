/*
 * Declares a single callback that receives an event's type and data as strings.
 */
package com.calvolia.openrtb

interface AdEventListener {
    fun OnAdEventReceived(
        type: String,
        data: String,
    )
}
