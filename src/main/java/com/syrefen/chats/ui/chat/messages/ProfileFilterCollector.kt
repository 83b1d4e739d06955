package com.syrefen.chats.ui.chat.messages

import com.syrefen.profile.data.Profile2
import kotlinx.coroutines.flow.FlowCollector

/**
 * Forwards to the downstream collector; the outer flow reference is held but not read here.
 */
internal class ProfileFilterCollector(
	private val collector: FlowCollector<Profile2>,
	private val outer: ProfileFilterFlow
) : FlowCollector<Profile2> {

	// Passes on only profiles whose id is not -1
	override suspend fun emit(value: Profile2) {
		// Profiles with id -1 are dropped, so downstream never sees them.
		if (value.id != -1L) collector.emit(value)
	}
}
