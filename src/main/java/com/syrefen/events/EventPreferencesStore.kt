/*
 * Stores per-event key-value data in Android shared preferences, with a separate private
 * preferences file for each event id. Every read and write first resolves that file by formatting
 * the event id into the name pattern, and every write is committed before the call returns.
 */
package com.syrefen.events

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import java.util.Locale

/**
 * A service for storing event properties in shared preferences.
 */
internal class EventPreferencesStore(private val context: Context, private val nameFormat: String = "event-%d-state") : EventPreferences {
    /**
     * Locale.US keeps the digits ASCII whatever the device locale, so with the default pattern
     * event 7 always maps to event-7-state; the pattern needs a %d slot, or all events share one
     * file.
     */
    private fun preferencesFor(eventId: Long) =
        String.format(Locale.US, nameFormat, eventId)
            .let { context.getSharedPreferences(it, Context.MODE_PRIVATE) }

    override fun putString(eventId: Long, key: String, value: String) {
        // commit = true writes synchronously, blocking the calling thread until the change is on
        // disk.
        preferencesFor(eventId).edit(commit = true) {
            putString(key, value)
        }
    }

    override fun putLong(eventId: Long, key: String, value: Long) {
        preferencesFor(eventId).edit(commit = true) {
            putLong(key, value)
        }
    }

    override fun putBoolean(eventId: Long, key: String, value: Boolean) {
        preferencesFor(eventId).edit(commit = true) {
            putBoolean(key, value)
        }
    }

    override fun getString(eventId: Long, key: String, defValue: String?) =
        preferencesFor(eventId).getString(key, defValue)

    override fun getLong(eventId: Long, key: String, defValue: Long) =
        preferencesFor(eventId).getLong(key, defValue)

    override fun getBoolean(eventId: Long, key: String, defValue: Boolean) =
        preferencesFor(eventId).getBoolean(key, defValue)

    override fun remove(eventId: Long, key: String) {
        preferencesFor(eventId).edit(commit = true) {
            remove(key)
        }
    }
}
