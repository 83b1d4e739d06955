/*
 * Declares the group chat state source. It exposes title, notification and connection states as
 * Flows, plus suspending reads and updates such as admin checks.
 */
package com.syrefen.chats.ui.chat.group

import events.EventData
import kotlinx.coroutines.flow.Flow

interface GroupChatViewModel {

  val title: Flow<CharSequence>
  suspend fun getChatInfo(): EventData
  val isAdmin: Boolean
  suspend fun getColor(): Int?
  suspend fun updateNotifications(enabled: Boolean)
  fun observeNotificationsEnabled(): Flow<Boolean>
  suspend fun clearHistory()
  fun observeConnected(): Flow<Boolean>
  suspend fun checkAdmin(): Boolean
}
