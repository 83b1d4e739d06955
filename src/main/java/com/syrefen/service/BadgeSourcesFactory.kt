/*
 * Maps each event component to a badge source whose count is a live Flow of Int, chosen by
 * component type. Chat and meeting sources follow the profile id observed for the event and switch
 * to a new inner flow whenever it changes. Every other component counts notifications by its own
 * id. Repositories come lazily from Koin, so they resolve when count is first read.
 */
package com.syrefen.service

import com.syrefen.api.content.entities.ChatComponent
import com.syrefen.api.content.entities.EventComponent
import com.syrefen.api.content.entities.MeetingsComponent
import com.syrefen.badges.BadgeSource
import com.syrefen.badges.BadgeSourceRegistry
import com.syrefen.chats.data.ChatRoomObserver
import com.syrefen.meetings.data.MeetingsRepository
import com.syrefen.notifications.data.NotificationsRepository
import com.syrefen.profile.data.ProfileRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class BadgeSourcesFactory : BadgeSourceRegistry {

	/**
	 * Yields one source per component in input order, so an empty list gives an empty result.
	 */
	override fun getSources(eventId: Long, components: List<EventComponent>): List<BadgeSource> =
		components.map { component ->
			when (component) {
				is ChatComponent -> ChatsBadgeSource(eventId)
				is MeetingsComponent -> MeetingsBadgeSource(eventId)
				else -> ComponentBadgeSource(component.id)
			}
		}

	private class MeetingsBadgeSource(private val eventId: Long) : BadgeSource, KoinComponent {

		private val profile by inject<ProfileRepository>()
		private val meetings by inject<MeetingsRepository>()

		override val count: Flow<Int>
			get() = profile.observeProfileIds(eventId).flatMapLatest {
				// A profile id of -1 gives a constant 0 and skips the meetings query.
				if (it != -1L) {
					meetings.observeCount(it)
				} else {
					flowOf(0)
				}
			}

	}

	private class ChatsBadgeSource(private val eventId: Long) : BadgeSource, KoinComponent {

		private val chats by inject<ChatRoomObserver>()
		private val profile by inject<ProfileRepository>()

		override val count: Flow<Int>
			get() = profile.observeProfileIds(eventId)
				.flatMapLatest {
					chats.observeMuted(eventId, it)
				}.map {
					// The muted flag becomes 1 or 0, so this badge never exceeds 1.
					if (it) 1 else 0
				}

	}

	private class ComponentBadgeSource(private val componentId: String) : BadgeSource, KoinComponent {

		private val notifications by inject<NotificationsRepository>()

		/**
		 * Keyed by component id, not event id; each read builds a new flow.
		 */
		override val count
			get() = notifications.count(componentId)

	}

}
