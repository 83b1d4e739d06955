/*
 * Snapshot of a replied-to message: its text, author, creation date and up to three attachments,
 * each nullable.
 */
package com.syrefen.chats.data

import java.util.Date

data class RepliedMessage(
    val id: String,
    val message: String,
    val attendeeId: Long,
    val createdDate: Date,
    val image: RepliedAttachment.Image?,
    val video: RepliedAttachment.File?,
    val file: RepliedAttachment.File?,
) {
    /**
     * Being sealed, Image and File are the only kinds, and both expose url and title. Video reuses
     * File, so it carries no width or height.
     */
    sealed interface RepliedAttachment {
        val url: String
        val title: String

        data class Image(
            override val url: String,
            override val title: String,
            val width: Int?,
            val height: Int?,
        ) : RepliedAttachment

        data class File(
            override val url: String,
            override val title: String,
        ) : RepliedAttachment
    }
}
