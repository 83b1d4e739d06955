/*
 * Sends each event settings value observed for this room in the model's chat straight into the
 * receiving collector.
 */
package com.syrefen.chats.ui.chat.messages

import com.syrefen.api.content.entities.EventSettings
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<EventSettings>.accentColorFor(roomId: String, model: ChatMessagesModel) =
	model.eventSettingsRepositoryOf().observeSettings(model.chatIdOf(), roomId).collect(this)
