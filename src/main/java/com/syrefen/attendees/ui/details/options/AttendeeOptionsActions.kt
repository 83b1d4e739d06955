/*
 * Adds suspending add and block attendee actions to an options source.
 */
package com.syrefen.attendees.ui.details.options

import com.allenex.syrefen.ui.common.options.OptionsSource

interface AttendeeOptionsActions : OptionsSource {

    suspend fun addAttendee()

    suspend fun blockAttendee()
}
