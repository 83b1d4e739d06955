/*
 * Turns a Message2 into the adapter's attachment and link-preview items. Image sizes come from
 * fitToBounds, and relative URLs are made absolute through ChatUrlBuilder.
 */
package com.syrefen.chats.ui.chat.messages

import com.syrefen.chats.data.ChatUrl
import com.syrefen.chats.data.Message2
import com.syrefen.chats.service.ChatUrlBuilder
import com.syrefen.chats.ui.chat.messages.adapter.ChatMessageItem

internal class MessageItemMapper(private val urls: ChatUrlBuilder) {

    /**
     * Only one attachment is produced, in priority order: image, then video, then file; null when
     * the message has none.
     */
    fun toAttachmentItem(eventId: Long, message: Message2): ChatMessageItem.Attachment? {
        return message.image?.let { image ->
            val size = fitToBounds(image.width, image.height, maxSize, minSize)
            // True when the dimensions are unknown or the image was shrunk; for example, 1000 by
            // 500 shrunk to 250 by 125 sets it, but 100 by 50 raised to 120 by 120 does not.
            val changed = image.width == null ||
                    image.height == null ||
                    image.width > size.width || image.height > size.height

            ChatMessageItem.Attachment.ImageAttachment(
                title = image.title,
                url = urls.eventUrl(eventId, image.url),
                preview = null,
                type = image.type,
                width = size.width,
                height = size.height,
                fit = changed,
                description = image.description
            )
        } ?: message.video?.let {
            // Video has no item of its own and is shown as a file attachment.
            ChatMessageItem.Attachment.FileAttachment(
                title = it.title,
                url = urls.absoluteUrl(it.url)
            )
        } ?: message.file?.let {
            ChatMessageItem.Attachment.FileAttachment(
                title = it.title,
                url = urls.absoluteUrl(it.url)
            )
        }
    }

    fun toUrlItem(message: Message2): ChatMessageItem.Url? {
        return message.url?.let { url ->
            val thumbUrl = url.thumbnailUrl ?: (url.url.takeIf { url.type == ChatUrl.Type.IMAGE })

            // The when has no else, so a new ChatUrl.Type must be mapped here before this
            // compiles.
            val type = when (url.type) {
                ChatUrl.Type.IMAGE -> ChatMessageItem.Url.Type.IMAGE
                ChatUrl.Type.VIDEO -> ChatMessageItem.Url.Type.VIDEO
                ChatUrl.Type.OTHER -> ChatMessageItem.Url.Type.UNKNOWN
            }

            ChatMessageItem.Url(
                url = url.url,
                type = type,
                title = url.title,
                description = url.description,
                text = url.text,
                thumbnailUrl = thumbUrl,
                providerName = url.providerName
            )
        }
    }
}
