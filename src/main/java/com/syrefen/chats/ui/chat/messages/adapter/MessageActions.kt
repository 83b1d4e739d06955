/*
 * Groups the callbacks that message list items invoke when the user taps them, keyed by message id
 * or by the tapped item.
 */
package com.syrefen.chats.ui.chat.messages.adapter

import com.syrefen.downloader.FileDownloader
import kotlinx.coroutines.flow.Flow

/**
 * attachmentStatusProvider is the one member that returns data: a Flow of download status per file
 * id, which items can collect.
 */
data class MessageActions(
  val onResendMessage: (id: String) -> Unit,
  val onDeleteMessage: (id: String) -> Unit,
  val onReplyMessage: (id: String) -> Unit,
  val onLikeMessage: (id: String) -> Unit,
  val onPreviewClick: (item: ChatMessageItem.Url) -> Unit,
  val onAttachmentClick: (item: ChatMessageItem.Attachment) -> Unit,
  val onAttachmentCancelClick: (id: String) -> Unit,
  val attachmentStatusProvider: (fileId: String) -> Flow<FileDownloader.Status>,
  val onRepliedMessageClick: (item: ChatMessageItem.RepliedMessage) -> Unit,
  val onAttendeeClickAction: (item: ChatMessageItem.ChatUser) -> Unit
)
