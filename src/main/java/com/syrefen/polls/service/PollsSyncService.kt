/*
 * Keeps the local polls and session ratings of the current event in step with the server while the
 * app is running. start() builds one flow chain: it follows the current event id, then that
 * event's locale and settings, and runs only while polls are enabled. It syncs once at once, then
 * on a repeating ticker whose interval depends on the session id. Each tick fetches only records
 * changed since a per-event timestamp, applies them in a database transaction, and then moves the
 * timestamp forward. stop() cancels the chain, and start() rebuilds it.
 */
package com.syrefen.polls.service

import app.log.Logger2 as Logger
import com.syrefen.CoroutineScopes
import com.syrefen.TickerMode
import com.syrefen.api.PollsApi
import com.syrefen.events.EventPreferences
import com.syrefen.events.EventSettingsRepository
import com.syrefen.events.LocaleStore
import com.syrefen.polls.db.PollQueries
import com.syrefen.polls.db.SessionRatingQueries
import com.syrefen.polls.db.toPollRecords
import com.syrefen.polls.db.toPollSessionKeys
import com.syrefen.polls.db.toSessionRatingRecords
import com.syrefen.flowTicker
import com.allenex.syrefen.services.app.CurrentEventStore
import com.syrefen.schedule.ScheduleStore
import java.util.Date
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onEach

/**
 * Each start() call launches a new collector in the same scope, so start() and stop() are meant to
 * alternate; two start() calls without a stop() would run two sync loops.
 */
class PollsSyncService(
    private val appPreferences: CurrentEventStore,
    private val eventPreferences: EventPreferences,
    private val locales: LocaleStore,
    private val settings: EventSettingsRepository,
    private val sessionManager: ScheduleStore,
    private val sessionsApi: PollsApi,
    private val pollQueries: PollQueries,
    private val ratingQueries: SessionRatingQueries
) : PollsLifecycle {

    private companion object {
        const val LOG_TAG = "Polls"
        /**
         * The per-event keys below hold the epoch millis of the last applied change. Each key is
         * read before a fetch and written only after the transaction succeeds.
         */
        const val POLLS_UPDATE_DATE_KEY = "polls.updateDate"
        const val RATING_UPDATE_DATE_KEY = "ratings.updateDate"
        const val SYNC_DELAY_MIN = 1L
        /**
         * Used instead of SYNC_DELAY_MIN when sessionIds emits -1.
         */
        const val SYNC_DELAY_FORCED_MIN = 5L
    }

    /**
     * Every collector started by start() is a child of this scope, which lets stop() cancel them
     * all without closing the scope.
     */
    private val scope = CoroutineScopes.createMainScope()

    override fun start() {
        // -1 means no current event. flatMapLatest cancels the whole pipeline of the old event,
        // including a sync in flight, when the event changes.
        appPreferences.currentEventIdFlow()
                .flatMapLatest { eventId ->
                    if (eventId == -1L) {
                        Logger.verbose(LOG_TAG, "Polls sync disabled, no current event")
                        emptyFlow()
                    } else {
                        locales.observeSelectedLocale(eventId)
                                .flatMapLatest { locale -> settings.observe(eventId, locale) }
                                .map { it.settings?.polls?.isEnabled == true }
                                .distinctUntilChanged()
                                .flatMapLatest { pollsEnabled ->
                                    if (!pollsEnabled) {
                                        Logger.verbose(LOG_TAG, "Polls sync disabled, polls disabled in current event")
                                        emptyFlow()
                                    } else {
                                        Logger.verbose(LOG_TAG, "Polls sync enabled for event $eventId")
                                        // flowOf(Unit) gives an immediate sync when polls become
                                        // enabled. Without it, the first sync would wait for the
                                        // ticker.
                                        merge(
                                                flowOf(Unit),
                                                sessionManager.sessionIds
                                                    .flatMapLatest {
                                                        if (it == -1L) {
                                                            Logger.verbose(LOG_TAG, "Polls sync interval for event $eventId set to $SYNC_DELAY_FORCED_MIN min")
                                                            flowTicker(TimeUnit.MINUTES.toMillis(SYNC_DELAY_FORCED_MIN), mode = TickerMode.FIXED_DELAY)
                                                        } else {
                                                            Logger.verbose(LOG_TAG, "Polls sync interval for event $eventId set to $SYNC_DELAY_MIN min")
                                                            flowTicker(TimeUnit.MINUTES.toMillis(SYNC_DELAY_MIN), 0L, TickerMode.FIXED_DELAY)
                                                        }
                                                    },
                                        ).onEach {
                                            // The polls sync and the ratings sync are guarded
                                            // separately, so a failed polls sync does not skip the
                                            // ratings sync. CancellationException is rethrown so
                                            // that stop() or a switch of event can still cancel
                                            // the collector.
                                            try {
                                                Logger.verbose(LOG_TAG, "Polls sync started for event $eventId")
                                                syncPolls(eventId)
                                                Logger.verbose(LOG_TAG, "Polls sync complete for event $eventId")
                                            } catch (e: CancellationException) {
                                                throw e
                                            } catch (e: Throwable) {
                                                Logger.verbose(LOG_TAG, "Polls sync failed for event $eventId: ${e.message}")
                                            }

                                            try {
                                                Logger.verbose(LOG_TAG, "Polls ratings sync started for event $eventId")
                                                syncRatings(eventId)
                                                Logger.verbose(LOG_TAG, "Polls ratings sync complete for event $eventId")
                                            } catch (e: CancellationException) {
                                                throw e
                                            } catch (e: Throwable) {
                                                Logger.verbose(LOG_TAG, "Polls ratings sync failed for event $eventId: ${e.message}")
                                            }
                                        }
                                    }
                                }
                    }
                }
                .launchIn(scope)
    }

    override fun stop() {
        Logger.verbose(LOG_TAG, "Polls sync disabled, application in background")
        // Cancels every collector launched by start(), including an in-flight sync; the scope stays
        // open, so the next start() syncs again.
        scope.coroutineContext.cancelChildren()
    }

    private suspend fun syncPolls(eventId: Long) {
        // With no stored value the date is the epoch, so the first sync of an event asks for every
        // poll.
        val sessionsUpdateDate = Date(eventPreferences.getLong(eventId, POLLS_UPDATE_DATE_KEY, 0))
        val polls = sessionsApi.getPolls(eventId, sessionsUpdateDate)

        pollQueries.transaction {
            val (updatedSessions, deletedSessions) = polls.partition { !it.deleted }
            val updatedFileMetadataList = updatedSessions.toPollRecords()
            updatedFileMetadataList.forEach {
                pollQueries.insertPoll(it)
                pollQueries.deletePollSessions(it.eventId, listOf(it.id))
            }
            updatedSessions.toPollSessionKeys().forEach {
                pollQueries.insertPollSession(it)
            }
            // Deleted entries without an id cannot be matched to local rows and are skipped.
            val deletedSessionIds = deletedSessions.mapNotNull { it.id }
            pollQueries.deletePolls(eventId, deletedSessionIds)
            pollQueries.deletePollSessions(eventId, deletedSessionIds)
        }

        // Takes the last non-null date in response order, not the greatest one. It runs after the
        // transaction, so if the transaction throws, the timestamp stays put and the next tick
        // fetches the same changes again. If no item has a date, the old timestamp is kept.
        val lastSessionsUpdateDate = polls.mapNotNull { it.updatedDate }.lastOrNull()
        if (lastSessionsUpdateDate != null) {
            eventPreferences.putLong(eventId, POLLS_UPDATE_DATE_KEY, lastSessionsUpdateDate.time)
        }
    }

    private suspend fun syncRatings(eventId: Long) {
        val ratingUpdateDate = Date(eventPreferences.getLong(eventId, RATING_UPDATE_DATE_KEY, 0))
        val ratings = sessionsApi.getRatings(eventId, ratingUpdateDate)
        ratingQueries.transaction {
            val (updatedRatings, deletedRatings) = ratings.partition { !it.deleted }
            val updatedRatingRecords = updatedRatings.toSessionRatingRecords()
            updatedRatingRecords.forEach {
                ratingQueries.insertSessionRating(it)
            }
            // Ratings are removed by session id, so a deleted entry clears the stored ratings of
            // its whole session within this event.
            val deletedRatingSessionIds = deletedRatings.map { it.sessionId }
            ratingQueries.deleteSessionRatings(eventId, deletedRatingSessionIds)
        }
        // Unlike the polls sync, this step does not filter null dates: the timestamp comes from
        // the last rating in the response, and an empty response leaves it unchanged.
        val lastRatingUpdateDate = ratings.map { it.updatedDate }.lastOrNull()
        if (lastRatingUpdateDate != null) {
            eventPreferences.putLong(eventId, RATING_UPDATE_DATE_KEY, lastRatingUpdateDate.time)
        }
    }
}
