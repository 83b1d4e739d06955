/*
 * A place for a meeting request, where id may be null, for example when isUserCreatedPlace is set.
 */
package com.syrefen.api.mobile.entities.operations

class MeetingLocationRequest(
    val id: Long?,
    val name: String,
    private val isUserCreatedPlace: Boolean
)
