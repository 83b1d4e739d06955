/*
 * Declares matching, opening and key building for React Native screens described by a ReactConfig.
 */
package com.syrefen

import android.content.Context
import android.os.Parcelable
import com.syrefen.react.ReactConfig

/**
 * Navigation to React Native screens.
 */
interface ReactNavigator {

    /** Whether the route is a screen this navigator handles. */
    fun matches(route: Parcelable): Boolean

    fun open(context: Context, eventId: Long, config: ReactConfig, componentId: String? = null)

    /**
     * Unlike open, componentId has no default here and must be passed, even when it is null.
     */
    fun createKey(eventId: Long, config: ReactConfig, componentId: String?): Parcelable
}
