package com.syrefen.chats.ui.chat.messages

import com.syrefen.api.mobile.entities.ChatsAttendees
import kotlin.Comparator

// Orders attendees by their position in ids; attendees not in ids come last
internal class MentionOrderComparator<T>(private val ids: List<String>) : Comparator<T> {

	/**
	 * Each element is cast to an attendee, so other types throw when compared.
	 */
	override fun compare(o1: T, o2: T): Int {

		// Int.MAX_VALUE puts unknown ids after all listed ones, and ties among them compare equal.
		fun orderOf(attendee: T): Int =
			(attendee as ChatsAttendees.Attendee).getId().toString().let { ids.indexOf(it).takeIf { n -> n >= 0 } ?: Int.MAX_VALUE }

		return orderOf(o1).compareTo(orderOf(o2))
	}
}
