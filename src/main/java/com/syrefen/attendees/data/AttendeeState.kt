package com.syrefen.attendees.data

/**
 * Sealed set of load outcomes, so a when needs no else; NotFound and Error each carry their cause.
 */
internal sealed class AttendeeState {

    object Empty : AttendeeState()

    object Loading : AttendeeState()

    data class NotFound(
        val throwable: Throwable,
    ) : AttendeeState()

    data class Error(
        val throwable: Throwable,
    ) : AttendeeState()
}
