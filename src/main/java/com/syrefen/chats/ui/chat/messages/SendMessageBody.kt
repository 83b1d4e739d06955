package com.syrefen.chats.ui.chat.messages

import com.syrefen.chats.service.ChatSession
import com.syrefen.mediapicker.MediaPicker
import com.syrefen.mediapicker.isSupported
import app.log.Logger2 as Logger
import util.UriUtils

context(model: ChatMessagesModel)
internal suspend fun sendMessageBody(
  media: MediaPicker.Media?,
  message: CharSequence,
  repliedMessageId: String?
) {
  val attachment = media?.let { m ->
    if (m.isSupported()) {
      val size = try {
        UriUtils.getImageSize(m.uri, model.context)
      } catch (e: Throwable) {
        Logger.info("ChatMessages", "Unable to get image size from exif data: ${e.message}")
        null
      }
      ChatSession.Attachment.Image(m.uri, m.name, m.mimeType, size?.width, size?.height)
    } else {
      ChatSession.Attachment.File(m.uri, m.name, m.mimeType)
    }
  }
  model.room.sendMessage(message, repliedMessageId, attachment)
}
