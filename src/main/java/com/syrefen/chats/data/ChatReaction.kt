/*
 * Records one reaction string that an attendee placed on a message, keyed by the message ID.
 */
package com.syrefen.chats.data

data class ChatReaction(
    val messageId: String,
    val reaction: String,
    val attendeeId: Long,
) {
    companion object
}
