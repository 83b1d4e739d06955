/*
 * Yields the wrapped profiles except those with id -1, using a new ProfileFilterCollector for each
 * collect.
 */
package com.syrefen.chats.ui.chat.messages

import com.syrefen.profile.data.Profile2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ProfileFilterFlow(private val profiles: Flow<Profile2>) : Flow<Profile2> {

	override suspend fun collect(collector: FlowCollector<Profile2>) =
		profiles.collect(ProfileFilterCollector(collector, this))
}
