/*
 * Sends messages for one direct chat and exposes a string flow built from that chat's profile ids
 * and the given user. Its collaborators come from Koin. sendMessage forwards to the session for
 * chatId when one exists. id maps each profile-id emission to roomsDao.observeTitles and keeps
 * only the latest query.
 */
package com.syrefen.chats.ui.chat.direct

import com.syrefen.chats.data.ChatRoomsDao
import com.syrefen.chats.service.ChatService
import com.syrefen.chats.service.ChatSession
import com.syrefen.chats.ui.chat.messages.ChatMessageSender
import com.syrefen.profile.data.ProfileRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOn
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class DirectChatInteractor(
	private val chatId: Long,
	private val userId: Long
) : ChatMessageSender, KoinComponent {

	private val profileStore: ProfileRepository by inject()
	private val roomsDao: ChatRoomsDao by inject()
	private val sessionManager: ChatService by inject()

	override suspend fun sendMessage(
		sequence: CharSequence,
		messageId: String?,
		attachment: ChatSession.Attachment?
	) {
		// When getSession returns null, nothing is sent and no error is raised.
		sessionManager.getSession(chatId)?.sendRoomAttachment(userId, sequence, messageId, attachment)
	}

	/**
	 * Each read builds a new flow. flatMapLatest cancels the previous query when new ids arrive,
	 * distinctUntilChanged drops repeated equal values, and flowOn runs the upstream work on
	 * Dispatchers.IO.
	 */
	override val id: Flow<String?> get() = profileStore
		.observeProfileIds(chatId)
		.flatMapLatest { roomsDao.observeTitles(it, userId) }
		.distinctUntilChanged()
		.flowOn(Dispatchers.IO)
}
