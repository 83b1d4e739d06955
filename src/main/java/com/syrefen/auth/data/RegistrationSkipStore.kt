package com.syrefen.auth.data

import com.syrefen.events.EventPreferences

/** Whether the user chose to go on without registering in an event. */
interface RegistrationSkipStore {

    fun isRegistrationSkipped(eventId: Long): Boolean

    fun setRegistrationSkipped(eventId: Long)
}

/** Keeps the choice in the event's own preferences. */
class RegistrationSkipPreferences(private val preferences: EventPreferences) : RegistrationSkipStore {

    override fun isRegistrationSkipped(eventId: Long): Boolean =
        preferences.getBoolean(eventId, KEY_REGISTRATION_SKIPPED, false)

    override fun setRegistrationSkipped(eventId: Long) {
        preferences.putBoolean(eventId, KEY_REGISTRATION_SKIPPED, true)
    }

    private companion object {
        const val KEY_REGISTRATION_SKIPPED = "registration.skipped"
    }
}
