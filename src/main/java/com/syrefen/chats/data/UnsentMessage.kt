/*
 * Outgoing message for one room, with an optional replied-to message ID and separate image, video
 * and file slots.
 */
package com.syrefen.chats.data

data class UnsentMessage(
    val id: String,
    val roomId: String,
    val message: String,
    val attendeeId: Long,
    val repliedMessageId: String?,
    val image: Attachment?,
    val video: Attachment?,
    val file: Attachment?,
) {
    /**
     * All three slots share this type. Its type string is optional and is not checked against the
     * slot.
     */
    data class Attachment(
        val url: String,
        val title: String,
        val type: String?,
    )
}
