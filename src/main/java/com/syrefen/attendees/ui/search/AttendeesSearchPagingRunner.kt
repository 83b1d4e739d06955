/*
 * Searches attendees by pairing a remote mediator with a paging source. The mediator fetches pages
 * from the API and caches them in a local search table, and the paging source reads that table
 * back. search builds a new Pager each time the event's selected locale changes. flatMapLatest
 * then switches to the newest pager's flow and drops the previous one, while conflate keeps only
 * the latest PagingData for a slow collector. invalidate empties the cached table.
 */
package com.syrefen.attendees.ui.search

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
import com.syrefen.db.AttendeesSearchItem
import com.syrefen.db.AttendeesSearchQueries
import com.syrefen.db.FavoriteType
import com.syrefen.events.LocaleStore
import com.syrefen.meetings.domain.MeetingStatusesUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.map

class AttendeesSearchPagingRunner(
    private val eventId: Long,
    private val deviceId: String,
    private val api: AttendeesApi,
    private val db: AttendeesSearchQueries,
    private val events: LocaleStore,
    private val meetings: MeetingStatusesUseCase
) : AttendeesPager {

    /**
     * RemoteMediator is an experimental Paging API, so using it requires this opt-in.
     */
    @OptIn(ExperimentalPagingApi::class)
    override fun search(
        query: String,
        onRemoteRefresh: (Page<Attendees.Item>) -> Unit
    ): Flow<PagingData<AttendeeItem>> =
        events.observeSelectedLocale(eventId)
            .map { locale ->
                Pager(
                    config = pagingConfig,
                    remoteMediator = AttendeesRemoteMediator(
                        eventId,
                        events,
                        api,
                        query
                    ) { loadType, page ->
                        if (loadType == LoadType.REFRESH) {
                            // Only refresh loads are reported to the caller; appended pages are
                            // stored silently.
                            onRemoteRefresh(page)
                        }

                        // Clearing and inserting inside one transaction makes the table change as
                        // a single unit.
                        db.transaction {
                            if (loadType == LoadType.REFRESH) {
                                // A refresh replaces every cached row, while an append keeps
                                // earlier rows and adds the new page.
                                db.delete()
                            }

                            page.items.forEach {
                                db.insert(
                                    AttendeesSearchItem(
                                        it.id,
                                        it.eventId,
                                        it.locale,
                                        it.firstName,
                                        it.lastName,
                                        it.company,
                                        it.position,
                                        it.thumbnail,
                                        it.isAuthorized
                                    )
                                )
                            }
                        }
                    }
                ) {
                    // Pager calls this lambda for each new paging source, for example after
                    // invalidation. Each source reads with the locale captured by the enclosing
                    // map, which is why a locale change builds a whole new Pager.
                    AttendeesPagingSource(
                        eventId,
                        meetings
                    ) { offset, limit ->
                        // The query takes the limit before the offset
                        db.attendees(
                            eventId,
                            deviceId,
                            FavoriteType.ATTENDEE,
                            locale,
                            limit,
                            offset,
                            attendeeItemMapper
                        )
                    }
                }
            }
            .flatMapLatest {
                // Each Pager exposes its PagingData stream through flow.
                it.flow
            }
            .conflate()

    override fun invalidate() {
        // delete takes no event id, so this clears cached rows for every event.
        db.delete()
    }
}
