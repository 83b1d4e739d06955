/*
 * Stores per-event anonymity flags through EventPreferences, each keyed by an event id plus a
 * fixed key string. The anonymous option reads as on until it is turned off. Both tooltip flags
 * read as not shown until their setters mark them, and those setters can only write true.
 */
package com.syrefen.ui.session.questions

import com.syrefen.events.EventPreferences

internal class AnonymousPreferences(
        private val preferences: EventPreferences
) {

    /**
     * Defaults to true when nothing is stored yet for this event.
     */
    fun isAnonymousEnabled(eventId: Long) = preferences.getBoolean(eventId, Companion.ANONYMOUS_ENABLED, true)

    fun isAnonymousTooltipDisabledShown(eventId: Long) = preferences.getBoolean(eventId, Companion.ANONYMOUS_TOOLTIP_DISABLED_SHOWN, false)

    fun isAnonymousTooltipEnabledShown(eventId: Long) = preferences.getBoolean(eventId, Companion.ANONYMOUS_TOOLTIP_ENABLED_SHOWN, false)

    fun setAnonymousEnabled(eventId: Long, value: Boolean) = preferences.putBoolean(eventId, Companion.ANONYMOUS_ENABLED, value)

    fun setAnonymousTooltipDisabledShown(eventId: Long) = preferences.putBoolean(eventId, Companion.ANONYMOUS_TOOLTIP_DISABLED_SHOWN, true)

    fun setAnonymousTooltipEnabledShown(eventId: Long) = preferences.putBoolean(eventId, Companion.ANONYMOUS_TOOLTIP_ENABLED_SHOWN, true)

    companion object {
        private const val ANONYMOUS_ENABLED = "anonymous_enabled"
        private const val ANONYMOUS_TOOLTIP_DISABLED_SHOWN = "anonymous_tooltip_disabled_shown"
        private const val ANONYMOUS_TOOLTIP_ENABLED_SHOWN = "anonymous_tooltip_enabled_shown"
    }
}
