/*
 * Keeps per-session question counts for the current event in step with the server while the
 * service runs. start() watches the current event id and, when an event is set, polls on a ticker
 * whose period follows the latest session id. Each tick runs syncQuestions through the shared
 * runner. syncQuestions fetches counts newer than the stored update date, adds them to the stored
 * counts in one transaction, then saves the new date.
 */
package com.syrefen.service

import app.log.Logger2
import com.syrefen.ControlledRunner
import com.syrefen.CoroutineScopes
import com.syrefen.TickerMode
import com.syrefen.api.QuestionsApi
import com.syrefen.flowTicker
import com.syrefen.events.EventNameSource
import com.syrefen.events.EventPreferences
import com.syrefen.questions.db.QuestionsCount
import com.syrefen.questions.db.QuestionsCountQueries
import com.allenex.syrefen.services.app.CurrentEventStore
import com.syrefen.schedule.ScheduleStore
import alarms.AlarmReceiver
import java.util.Date
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.transformLatest

class QuestionsSyncService(
	private val appPreferences: CurrentEventStore,
	private val eventTokens: EventNameSource,
	private val eventPreferences: EventPreferences,
	private val sessionManager: ScheduleStore,
	private val api: QuestionsApi,
	private val db: QuestionsCountQueries
) : AlarmReceiver {
	companion object {
		private const val TAG = "QuestionsCount"

		/**
		 * Per-event key for the server date of the last applied update, stored as epoch
		 * milliseconds.
		 */
		private const val KEY_UPDATE_DATE = "questions.count_update_date"

		/**
		 * In minutes; start() converts both periods to milliseconds.
		 */
		private const val FAST_POLL_PERIOD = 1L
		private const val SLOW_POLL_PERIOD = 5L
	}

	private val scope = CoroutineScopes.createMainScope()

	private val runner = ControlledRunner<Unit>()

	@OptIn(ExperimentalCoroutinesApi::class)
	override fun start() {
		appPreferences
			.currentEventIdFlow()
			.flatMapLatest { eventId ->
				if (eventId == -1L) {
					Logger2.debug(TAG, "Questions count sync disabled, no current event")
					emptyFlow<Unit>()
				} else {
					Logger2.debug(
						TAG,
						"Questions count sync enabled for event $eventId"
					)
					sessionManager
						.sessionIds
						.transformLatest {
							// Poll less often while the value is -1
							val period = TimeUnit.MINUTES.toMillis(
								if (it == -1L) {
									SLOW_POLL_PERIOD
								} else {
									FAST_POLL_PERIOD
								}
							)
							emitAll(
								flowTicker(
									period,
									0L,
									TickerMode.FIXED_DELAY
								)
							)
						}
				}.mapLatest {
					runner.runExclusive {
						syncQuestions(eventId)
					}
				}
			}
			.launchIn(scope)
	}

	suspend fun syncQuestions(eventId: Long) {
		try {
			Logger2.debug(TAG, "Questions count sync started for event $eventId")
			// With no saved date this is Date(0), so the first request covers everything since the
			// epoch.
			val date = Date(eventPreferences.getLong(eventId, KEY_UPDATE_DATE, 0L))
			// A missing token throws here and reaches the Throwable catch, so the failure is only
			// logged and the next tick tries again.
			val token = eventTokens.loadToken(eventId) ?: error("No event token for event $eventId")
			val questionsCount = api.getQuestionsCount(token, date)
			val updateDate = questionsCount.date
			// When the server date is not later, nothing is written and the counts and date stay
			// as they are.
			if (updateDate > date) {
				val updated = questionsCount
					.items
					.map { QuestionsCount(eventId, it.sessionId, it.count) }
				db.transaction {
					updated.forEach {
						// Received counts are added to the stored ones: a stored 3 plus a received
						// 2 is saved as 5.
						val count = db.count(
							eventId = it.eventId,
							sessionId = it.sessionId
						)
							.executeAsOneOrNull() ?: 0L
						db.insert(it.copy(count = it.count + count))
					}
				}
				// Saved only after the transaction, so a failure before this point keeps the old
				// date for the next request.
				eventPreferences.putLong(eventId, KEY_UPDATE_DATE, updateDate.time)
				Logger2.debug(TAG, "Questions count sync complete for event $eventId")
			}
		} catch (e: CancellationException) {
			throw e
		} catch (e: Throwable) {
			Logger2.debug(TAG, "Questions count sync failed for event $eventId: ${e.message}")
		}
	}

	/**
	 * Cancelling the scope's children ends the flow that start() launched and lets a later start()
	 * launch it again.
	 */
	override fun stop() {
		scope.coroutineContext.cancelChildren()
	}
}
