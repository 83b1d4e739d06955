/*
 * Supplies the polls screen of one session: it turns the stored polls of the event and session
 * into SessionPoll items, records an analytics event when a poll is opened, and loads the react
 * configuration for a chosen poll. Both data calls run on the IO dispatcher.
 */
package com.syrefen.ui.session.polls

import com.syrefen.analytics.AnalyticsTracker
import com.syrefen.events.ReactConfigProvider
import com.syrefen.react.ReactConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import com.syrefen.polls.data.ConfigStore

internal class SessionPollsModel(
	override val eventId: Long,
	private val sessionId: Long,
) : SessionPollsInteractor, KoinComponent {

	private val pollRepository: ConfigStore by inject()

	private val reactConfigProvider: ReactConfigProvider by inject()

	private val analytics: AnalyticsTracker by inject()

	override fun setTitle(pollName: String) {
		this.analytics.pollInitiatedFromSession(pollName)
	}

	override fun polls(): Flow<List<SessionPoll>> {
		// Keeps only the id, name and status of each stored poll, and distinctUntilChanged then
		// drops a mapped list that equals the one emitted just before it.
		return pollRepository.getPolls(
			eventId = eventId,
			sessionId = sessionId,
		).map { polls ->
			polls.map { item ->
				SessionPoll(
					id = item.id,
					name = item.name,
					status = item.status,
				)
			}
		}.distinctUntilChanged().flowOn(Dispatchers.IO)
	}

	override suspend fun getReactConfig(pollId: Long): ReactConfig {
		return withContext(Dispatchers.IO) {
			this@SessionPollsModel.reactConfigProvider.getPollConfig(
				eventId = this@SessionPollsModel.eventId,
				pollId = pollId,
			)
		}
	}
}
