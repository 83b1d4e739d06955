/*
 * Builds factories for paged speaker lists of one event: one for all speakers and one for favorite
 * speakers, each queried in the event's selected locale. Each factory returns a lambda. Calling it
 * observes the locale, wraps the matching database query in a Pager, and emits that pager's
 * PagingData. AttendeesPagingSource supplies the offset and limit for each page, and
 * attendeeItemMapper turns the query's rows into AttendeeItem values.
 */
package com.syrefen.attendees.ui.pager.speakers

import androidx.paging.Pager
import androidx.paging.PagingData
import com.syrefen.attendees.data.AttendeeItem
import com.syrefen.attendees.data.attendeeItemMapper
import com.syrefen.attendees.data.pagingConfig
import com.syrefen.attendees.ui.pager.common.AttendeesPagingSource
import com.syrefen.db.AdvertisementSearchQueries
import com.syrefen.db.FavoriteType
import com.syrefen.events.LocaleStore
import com.syrefen.meetings.domain.MeetingStatusesUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map

// A new pager is built for every locale the event emits.
fun AllSpeakersPagerFactory(
    eventId: Long,
    deviceId: String,
    db: AdvertisementSearchQueries,
    locales: LocaleStore,
    meetings: MeetingStatusesUseCase
): () -> Flow<PagingData<AttendeeItem>> {
    // Nothing is observed until the returned lambda is invoked, and each call builds a separate
    // flow chain with its own pagers.
    return {
        // Pager calls pagingSourceFactory again whenever a source is invalidated, and every new
        // source captures the locale from this map step. flatMapLatest cancels the previous
        // pager's flow when a new locale arrives, so pages from the old locale stop. conflate lets
        // a slow collector skip to the newest PagingData.
        locales.observeSelectedLocale(eventId)
                .map { locale ->
                    Pager(
                        config = pagingConfig,
                        pagingSourceFactory = {
                            AttendeesPagingSource(eventId, meetings) { offset, limit ->
                                db.allSpeakers(
                                    eventId = eventId,
                                    deviceId = deviceId,
                                    type = FavoriteType.ATTENDEE,
                                    locale = locale,
                                    offset = offset,
                                    limit = limit,
                                    mapper = attendeeItemMapper
                                )
                            }
                        }
                    )
                }
                .flatMapLatest { it.flow }
                .conflate()
    }
}

/**
 * Same pipeline as AllSpeakersPagerFactory, except each page comes from db.favoriteSpeakers, still
 * filtered by FavoriteType.ATTENDEE.
 */
fun FavoriteSpeakersPagerFactory(
    eventId: Long,
    deviceId: String,
    db: AdvertisementSearchQueries,
    locales: LocaleStore,
    meetings: MeetingStatusesUseCase
): () -> Flow<PagingData<AttendeeItem>> {
    return {
        locales.observeSelectedLocale(eventId)
                .map { locale ->
                    Pager(
                        config = pagingConfig,
                        pagingSourceFactory = {
                            AttendeesPagingSource(eventId, meetings) { offset, limit ->
                                db.favoriteSpeakers(
                                    eventId = eventId,
                                    locale = locale,
                                    deviceId = deviceId,
                                    type = FavoriteType.ATTENDEE,
                                    offset = offset,
                                    limit = limit,
                                    mapper = attendeeItemMapper
                                )
                            }
                        }
                    )
                }
                .flatMapLatest { it.flow }
                .conflate()
    }
}
