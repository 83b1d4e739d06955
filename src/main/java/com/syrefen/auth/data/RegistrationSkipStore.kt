/*
 * Keeps a per-event flag saying the user went on without registering, plus a per-event sign-in
 * time, in EventPreferences. The interface offers setting, reading and clearing the flag, and
 * RegistrationSkipPreferences stores each value under the event id.
 */
package com.syrefen.auth.data

import com.syrefen.events.EventPreferences

/** Whether the user chose to go on without registering in an event. */
interface RegistrationSkipStore {

    fun isRegistrationSkipped(eventId: Long): Boolean

    fun setRegistrationSkipped(eventId: Long)

    /** Forgets the choice, once someone has signed in to the event. */
    fun clear(eventId: Long)

    /** Notes the event of the latest sign-in. */
    fun saveLastEvent(eventId: Long)
}

/** Keeps the choice in the event's own preferences. */
class RegistrationSkipPreferences(private val preferences: EventPreferences) : RegistrationSkipStore {

    /**
     * An absent key reads as false, so an event nobody has touched counts as not skipped.
     */
    override fun isRegistrationSkipped(eventId: Long): Boolean =
        preferences.getBoolean(eventId, KEY_REGISTRATION_SKIPPED, false)

    override fun setRegistrationSkipped(eventId: Long) {
        preferences.putBoolean(eventId, KEY_REGISTRATION_SKIPPED, true)
    }

    override fun clear(eventId: Long) {
        preferences.remove(eventId, KEY_REGISTRATION_SKIPPED)
    }

    /**
     * Writes the current time in milliseconds under this event's KEY_LAST_SIGN_IN; each call
     * overwrites the previous value.
     */
    override fun saveLastEvent(eventId: Long) {
        preferences.putLong(eventId, KEY_LAST_SIGN_IN, System.currentTimeMillis())
    }

    private companion object {
        const val KEY_REGISTRATION_SKIPPED = "registration.skipped"
        const val KEY_LAST_SIGN_IN = "registration.lastSignIn"
    }
}
