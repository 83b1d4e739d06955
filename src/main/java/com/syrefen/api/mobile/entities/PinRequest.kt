/*
 * Carries the event id and the attendee id for a pin request, and both are private fields.
 */
package com.syrefen.api.mobile.entities

class PinRequest(
    private val eventId: Long,
    private val attendeeId: Long
)
