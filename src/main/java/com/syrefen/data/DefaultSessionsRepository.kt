/*
 * Exposes session data for events as coroutine Flows and one suspend lookup, built on SQLDelight
 * queries and the locale chosen per event in LocaleStore. Each observing method first follows a
 * locale flow, then switches with flatMapLatest into a query flow that re-emits when the queried
 * tables change. This way a locale change cancels the old query and starts a new one. The per-day
 * time methods build on days(), pick one day by index, and re-query when either the day list or
 * the locale changes. Query mapping runs on Dispatchers.Default.
 */
package com.syrefen.data

import com.syrefen.DateUtils2
import com.syrefen.db.FavoriteSession
import com.syrefen.db.FavoriteType
import com.syrefen.db.SessionDetailsQueries
import com.syrefen.db.SessionQueries
import com.syrefen.db.SessionStyle
import com.syrefen.events.LocaleStore
import com.squareup.sqldelight.runtime.coroutines.asFlow
import com.squareup.sqldelight.runtime.coroutines.mapToList
import com.squareup.sqldelight.runtime.coroutines.mapToOneOrNull
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEmpty
import kotlinx.coroutines.withContext

public class DefaultSessionsRepository(
    private val locales: LocaleStore,
    private val sessionQueries: SessionQueries,
    private val sessionDetailsQueries: SessionDetailsQueries
) : SessionsRepository {

    // Distinct, sorted days on which the event has sessions.
    private fun days(eventId: Long): Flow<List<Date>> {
        // flatMapLatest drops the previous locale's query as soon as a new locale arrives, so
        // stale dates are never mixed in.
        return locales.observeSelectedLocale(eventId)
            .flatMapLatest { locale ->
                sessionQueries
                    .findStartDate(eventId, locale)
                    .asFlow()
                    .mapToList(Dispatchers.Default)
                    .map {
                        // distinct runs after each date goes through DateUtils2.day, so starts
                        // that map to the same value collapse into one entry before sorting.
                        it.map { date -> DateUtils2.day(date) }.distinct().sorted()
                    }
            }.distinctUntilChanged()
    }

    override suspend fun getSessionStyle(
        eventId: Long,
        sessionId: Long
    ): SessionStyle? {
        // Uses the event's default locale, not the observed selected one; returns null when the
        // query finds no row.
        return withContext(Dispatchers.Default) {
            val locale = locales.defaultLocale(eventId)

            sessionDetailsQueries
                .sessionStyle(sessionId, eventId, locale)
                .executeAsOneOrNull()
        }
    }

    override fun favoriteSessions(
        deviceId: String
    ): Flow<List<FavoriteSession>> {
        return locales.observeLocales()
            .flatMapLatest { currentLocales ->
                sessionQueries
                    .findFavoriteSessions(
                        deviceId = deviceId,
                        favoriteTypeSession = FavoriteType.SESSION,
                        sessionStyleReport = SessionStyle.REPORT,
                        sessionStyleEvent = SessionStyle.EVENT
                    ).asFlow()
                    .mapToList(Dispatchers.Default)
                    .map {
                        // Keeps only sessions whose eventId and locale pair matches an entry in
                        // the current locales. For example, with locales [(1, "en")], a favourite
                        // from event 1 in "de" is dropped.
                        it.filter { session ->
                            currentLocales.any { currentLocale ->
                                currentLocale.eventId == session.eventId &&
                                        currentLocale.locale == session.locale
                            }
                        }
                    }
            }.distinctUntilChanged()
            .flowOn(Dispatchers.Default)
    }

    /**
     * An out-of-range or negative dayIndex, such as 2 with only two days, gives null, so emptyFlow
     * emits nothing until a later day list has that index. Null rows are filtered out. onEmpty
     * supplies 0 only if the inner flow completes without emitting. Date.time is milliseconds
     * since the epoch.
     */
    override fun firstReportOfDayStartTime(
        eventId: Long,
        dayIndex: Int
    ): Flow<Long> = days(eventId)
        .flatMapLatest { days ->
            days.elementAtOrNull(dayIndex)?.let { flowOf(it) }
                ?: emptyFlow()
        }.distinctUntilChanged()
        .flatMapLatest { day ->
            locales.observeSelectedLocale(eventId)
                .flatMapLatest { locale ->
                    sessionQueries
                        .findEndDate(
                            eventId = eventId,
                            locale = locale,
                            day = day,
                            sessionReportStyle = SessionStyle.REPORT
                        ).asFlow()
                        .mapToOneOrNull(Dispatchers.Default)
                        .filterNotNull()
                        .map { it.time }
                        .onEmpty { emit(0L) }
                }
        }.distinctUntilChanged()
        .flowOn(Dispatchers.Default)

    /**
     * Same day and locale switching as firstReportOfDayStartTime, but queries findUpdateTime
     * without a style filter.
     */
    override fun firstSessionOfDayStartTime(
        eventId: Long,
        dayIndex: Int
    ): Flow<Long> = days(eventId)
        .flatMapLatest { days ->
            days.elementAtOrNull(dayIndex)?.let { flowOf(it) }
                ?: emptyFlow()
        }.distinctUntilChanged()
        .flatMapLatest { day ->
            locales.observeSelectedLocale(eventId)
                .flatMapLatest { locale ->
                    sessionQueries
                        .findUpdateTime(eventId, locale, day)
                        .asFlow()
                        .mapToOneOrNull(Dispatchers.Default)
                        .filterNotNull()
                        .map { it.time }
                        .onEmpty { emit(0L) }
                }
        }.distinctUntilChanged()
        .flowOn(Dispatchers.Default)
}
