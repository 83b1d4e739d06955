package app.auth.model

import java.util.Date

/**
 * Sealed, so a when over an attachment must cover Message, Image, Video and File or add an else
 * branch.
 */
sealed class Attachment {

    /**
     * A quoted message carries its own attachments, so this type can nest to any depth.
     */
    data class Message(
        val date: Date,
        val text: String,
        val authorName: String,
        val messageLink: String,
        val attachments: List<Attachment>
    ): Attachment()

    data class Image(
        val title: String,
        val preview: String?,
        val url: String,
        val type: String,
        val width: Int?,
        val height: Int?,
        val size: Long?,
        val description: String?
    ): Attachment()

    data class Video(
        val title: String,
        val url: String,
        val type: String,
        val size: Long?
    ): Attachment()

    data class File(
        val title: String,
        val url: String,
        val type: String?
    ): Attachment()

}
