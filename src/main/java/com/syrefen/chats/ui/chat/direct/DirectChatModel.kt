/*
 * Koin-backed ChatModel that maps a repository event to EventData and reports the chat screen to
 * analytics under the attendee's name.
 */
package com.syrefen.chats.ui.chat.direct

import com.syrefen.analytics.AnalyticsTracker
import com.syrefen.multievent.data.EventsRepository
import events.EventData
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class DirectChatModel(override val chatData: ChatData) : ChatModel, KoinComponent {

    private val analytics by inject<AnalyticsTracker>()

    private val eventRepository by inject<EventsRepository>()

    /**
     * An event that is not found yields a default EventData(), and a null title becomes an empty
     * string.
     */
    override suspend fun getEventData(): EventData =
        eventRepository.getEvent(chatData.eventId)?.let {
            EventData(it.backgroundUrl, it.iconUrl, it.title.orEmpty(), it.theme)
        }
            ?: EventData()

    override fun trackScreen() {
        analytics.startScreen("Attendee Chat: \"${chatData.attendeeName}\"")
    }
}
