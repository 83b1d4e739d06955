package com.syrefen.api.mobile.entities

/**
 * The attendee ids to fetch; only read when the request is serialized.
 */
class AttendeesRequest(private val ids: List<Long>)
