/*
 * Asks to create a meeting from one user to another at a place, with an optional subject.
 */
package com.syrefen.api.mobile.entities.operations

class MeetingCreateRequest(
    val userFromId: Long,
    val userToId: Long,
    val subject: String?,
    val placeInfo: MeetingLocationRequest
)
