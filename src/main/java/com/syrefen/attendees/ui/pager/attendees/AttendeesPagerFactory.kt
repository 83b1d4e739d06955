/*
 * Builds factories that hand out flows of paged attendee items for one event, rebuilding the pager
 * whenever the event's selected locale changes. The all-attendees pager reads rows from the local
 * database, and its remote mediator fetches pages from the API and stores them through
 * saveAttendeesPage. The favorites pager only queries locally stored favorites. In both,
 * transformLatest drops the old pager's flow as soon as a new locale arrives, and conflate lets a
 * slow collector skip stale PagingData.
 */
package com.syrefen.attendees.ui.pager.attendees

import androidx.paging.ExperimentalPagingApi
import androidx.paging.LoadType
import androidx.paging.Pager
import androidx.paging.PagingData
import com.syrefen.api.AttendeesApi
import com.syrefen.api.mobile.entities.Attendees
import com.syrefen.api.mobile.entities.Page
import com.syrefen.attendees.data.AttendeeItem
import com.syrefen.attendees.data.AttendeesRemoteMediator
import com.syrefen.attendees.data.attendeeItemMapper
import com.syrefen.attendees.data.pagingConfig
import com.syrefen.attendees.ui.pager.common.AttendeesPagingSource
import com.syrefen.db.AttendeesListItem
import com.syrefen.db.AttendeesListQueries
import com.syrefen.db.FavoriteQueries3
import com.syrefen.db.FavoriteType
import com.syrefen.events.LocaleStore
import com.syrefen.meetings.domain.MeetingStatusesUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.transformLatest

/**
 * Each call of the returned lambda starts a new, independent flow. The locale is captured in the
 * query lambda, so every paging source the pager creates reads rows for that one locale. The
 * mediator gets the LocaleStore itself.
 */
@OptIn(ExperimentalPagingApi::class)
internal fun AllAttendeesPagerFactory(
    eventId: Long,
    deviceId: String,
    api: AttendeesApi,
    db: AttendeesListQueries,
    locales: LocaleStore,
    meetings: MeetingStatusesUseCase
): () -> Flow<PagingData<AttendeeItem>> = {
    locales
        .observeSelectedLocale(eventId)
        .map { locale ->
            val pager = Pager(
                config = pagingConfig,
                remoteMediator = AttendeesRemoteMediator(eventId, locales, api, savePage = saveAttendeesPage(db)),
                pagingSourceFactory = {
                    AttendeesPagingSource(eventId, meetings) { offset, limit ->
                        db.attendees(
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

            // Map yields one pager flow per locale. transformLatest with emitAll flattens them and
            // cancels the previous pager when the locale changes.
            pager.flow
        }
        .transformLatest { emitAll(it) }
        .conflate()
}

internal fun FavoriteAttendeesPagerFactory(
    eventId: Long,
    deviceId: String,
    db: FavoriteQueries3,
    locales: LocaleStore,
    meetings: MeetingStatusesUseCase
): () -> Flow<PagingData<AttendeeItem>> = {
    locales
        .observeSelectedLocale(eventId)
        .map { locale ->
            val pager = Pager(
                config = pagingConfig,
                pagingSourceFactory = {
                    AttendeesPagingSource(eventId, meetings) { offset, limit ->
                        db.selectFavorites(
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

            // With no remote mediator, this pager never triggers a network load and shows only
            // what FavoriteQueries3 already holds.
            pager.flow
        }
        .transformLatest { emitAll(it) }
        .conflate()
}

/**
 * Returns the savePage callback that the remote mediator calls with each fetched page. The delete
 * and inserts run in one database transaction.
 */
private fun saveAttendeesPage(db: AttendeesListQueries): (LoadType, Page<Attendees.Item>) -> Unit =
    { loadType, page ->
        db.transaction {
            // Only REFRESH clears stored rows, so stale entries do not mix with a fresh first
            // page. APPEND and PREPEND pages add to the existing rows.
            if (loadType == LoadType.REFRESH) {
                db.delete()
            }

            // Each API item becomes one row, and isAuthorized is stored in the authorized column.
            page.items.forEach { item ->
                AttendeesListItem(
                    id = item.id,
                    eventId = item.eventId,
                    locale = item.locale,
                    firstName = item.firstName,
                    lastName = item.lastName,
                    company = item.company,
                    position = item.position,
                    thumbnail = item.thumbnail,
                    authorized = item.isAuthorized
                )
                    .let(db::insert)
            }
        }
    }
