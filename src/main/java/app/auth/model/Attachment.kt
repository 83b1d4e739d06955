package app.auth.model

import java.util.Date

/**
 * Sealed, so a when over an attachment must cover QuoteAttachment, ImageAttachment, VideoAttachment and FileAttachment or add an else
 * branch.
 */
sealed class Attachment {

    /**
     * A quoted message carries its own attachments, so this type can nest to any depth.
     */
    data class QuoteAttachment(
        val date: Date,
        val text: String,
        val authorName: String,
        val messageLink: String,
        val attachments: List<Attachment>
    ): Attachment()

    data class ImageAttachment(
        val title: String,
        val preview: String?,
        val url: String,
        val type: String,
        val width: Int?,
        val height: Int?,
        val size: Long?,
        val description: String?
    ): Attachment()

    data class VideoAttachment(
        val title: String,
        val url: String,
        val type: String,
        val size: Long?
    ): Attachment()

    data class FileAttachment(
        val title: String,
        val url: String,
        val type: String?
    ): Attachment()

}
