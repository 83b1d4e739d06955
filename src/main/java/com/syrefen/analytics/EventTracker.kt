package com.syrefen.analytics

import android.os.Bundle

/**
 * Tracks an analytics event with optional parameters.
 */
interface EventTracker {
    /**
     * Event defaults to null, so simple events need only a name.
     */
    fun track(eventName: String, event: Bundle? = null)
}
