/*
 * Builds message states for a room. Without a room id a single default state is emitted. Otherwise
 * each non-null profile drives messagesTransform, the results are folded with mergeMessagesData,
 * and chatMessagesFlow turns them into states.
 */
package com.syrefen.chats.ui.chat.messages

import com.syrefen.profile.data.Profile2
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.f_2
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.runningReduce
import kotlinx.coroutines.flow.transformLatest

// Combines room, messages, last date and organizers of the room for the given profile
internal suspend fun FlowCollector<MessagesData>.messagesFor(profile: Profile2, model: ChatMessagesModel, roomId: String) =
	combine(
		f_2.p(f_2.t(model.chatRoomsDaoOf().observeRoomFor(roomId, profile.id))),
		f_2.p(model.chatMessagesDaoOf().messages(roomId)),
		model.chatMessagesDaoOf().observeLastDate(roomId),
		model.chatOrganizersDaoOf().observeOrganizers(roomId)
	) { room, messages, lastDate, organizers -> MessagesData(profile, room, messages, lastDate, organizers) }.collect(
		this
	)

internal suspend fun FlowCollector<ChatMessagesState>.messagesFlatMapLatest(
  roomId: String?,
  model: ChatMessagesModel
) {

  with(model) {
    if (roomId == null) {
      flowOf(ChatMessagesState())
        .collect(this@messagesFlatMapLatest)
    } else {
      // transformLatest cancels the transform for the previous profile when a new one arrives.
      // runningReduce emits the first result unchanged, then the running value merged with each
      // later result.
      profileFlow()
        .filterNotNull()
        .transformLatest { profile -> messagesTransform(profile, roomId) }
        .runningReduce(::mergeMessagesData)
        .chatMessagesFlow(model)
        .collect(this@messagesFlatMapLatest)
    }
  }
}
