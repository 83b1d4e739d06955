package com.syrefen

import android.content.Context
import android.os.Parcelable

/**
 * Navigation to the event menu, shared by every screen that returns to it.
 */
interface NavigationGuard {

    /** Replaces the history with the menu. */
    fun open(context: Context)

    /** Opens the menu when the history allows it; false when it does not. */
    fun canOpen(context: Context): Boolean

    /** A new key of the menu screen, to be put into a history. */
    fun createKey(): Parcelable

    /** Whether the route is the menu screen. */
    fun canHandle(route: Parcelable): Boolean
}
