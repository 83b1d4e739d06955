/*
 * Declares key-value preferences addressed by event and key, with typed getters that take a
 * fallback and typed setters.
 */
package com.syrefen.events

interface EventPreferences {

    /**
     * The default is optional and null when left out, unlike the long and boolean getters.
     */
    fun getString(eventId: EventId, key: String, defaultValue: String? = null): String?

    fun getLong(eventId: EventId, key: String, defaultValue: Long): Long

    fun getBoolean(eventId: EventId, key: String, defaultValue: Boolean): Boolean

    fun putString(eventId: EventId, key: String, value: String)

    fun putLong(eventId: EventId, key: String, value: Long)

    fun putBoolean(eventId: EventId, key: String, value: Boolean)

    fun remove(eventId: EventId, key: String)
}
