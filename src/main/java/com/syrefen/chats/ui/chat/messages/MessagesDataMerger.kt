/*
 * Combines a fresh MessagesData with the previous one so the new fields win while the unread
 * marker never moves later.
 */
package com.syrefen.chats.ui.chat.messages

/**
 * Merges data. Chooses appropriate last unread message.
 */
internal fun mergeMessagesData(
  oldData: ChatMessagesModel.MessagesData,
  newData: ChatMessagesModel.MessagesData
): ChatMessagesModel.MessagesData {

  // Keeps the previous marker unless the new one is older; stays empty if there was none.
  val lastUnreadMessage = oldData
    .lastUnreadMessage
    ?.let { old ->
      newData.lastUnreadMessage
        ?.takeIf { new -> new.date < old.date }
        ?: old
    }

  // Every other field comes from newData; example: old marker 10:00 with new 09:00 gives 09:00,
  // while new 11:00 or null keeps 10:00.
  return newData.copy(lastUnreadMessage = lastUnreadMessage)
}
