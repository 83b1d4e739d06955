/*
 * Builds a MessagesData snapshot from values the caller already loaded, adding one lookup that
 * fills lastUnreadMessage through the model's messages DAO.
 */
package com.syrefen.chats.ui.chat.messages

import com.syrefen.chats.data.RoomStatus
import com.syrefen.chats.data.Message
import com.syrefen.profile.data.Profile
import java.util.Date

/**
 * Profile, room, messages, oldestMessageDate and organizers pass straight through; roomId and
 * profile.id only key the getMessageAt call.
 */
internal suspend fun loadMessagesData(
  model: ChatMessagesModel,
  profile: Profile,
  roomId: String,
  room: RoomStatus,
  messages: List<Message>,
  oldestMessageDate: Date?,
  organizers: List<Long>
) = ChatMessagesModel.MessagesData(
  profile = profile,
  roomStatus = room,
  messages = messages,
  lastUnreadMessage = model
    .run { chatMessagesDaoOf() }
    .getMessageAt(roomId, profile.id),
  oldestMessageDate = oldestMessageDate,
  organizers = organizers
)
