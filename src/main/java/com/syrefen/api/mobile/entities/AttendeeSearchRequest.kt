package com.syrefen.api.mobile.entities

/**
 * Search of the event's attendees before sign-in; a null query is left out of the JSON.
 */
class AttendeeSearchRequest(private val eventId: Long, private val query: String?)
