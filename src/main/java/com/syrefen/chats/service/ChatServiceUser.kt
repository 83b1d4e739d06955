/*
 * One profile's chat identity within an event, plus its group access rules.
 */
package com.syrefen.chats.service

internal data class ChatServiceUser(
    val profileId: Long,
    val password: String?,
    val eventId: Long,
    val groups: Acl,
) {
    val eventReference: Long get() = eventId
}
