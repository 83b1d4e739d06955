/*
 * Request body pairing an event id with an attendee id for quick-start sign-in.
 */
package com.syrefen.api.mobile.entities

class QuickStartAuthRequest(private val eventId: Long, private val attendeeId: Long)
