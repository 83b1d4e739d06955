/*
 * Provides attendee search results from the local database, with one Pager per selected locale.
 * search watches the event's selected locale. For each locale it builds a Pager whose paging
 * source calls searchSpeakers with the query as a search pattern, that locale, and the offset and
 * limit the source requests. flatMapLatest drops the previous locale's paging flow as soon as a
 * new locale arrives. conflate lets a slow collector skip straight to the newest PagingData.
 * onRemoteRefresh is never called here.
 */
package com.syrefen.attendees.ui.search

import androidx.paging.Pager
import androidx.paging.PagingData
import com.syrefen.api.mobile.entities.Attendees
import com.syrefen.api.mobile.entities.Page
import com.syrefen.attendees.data.AttendeeItem
import com.syrefen.attendees.data.attendeeItemMapper
import com.syrefen.attendees.data.pagingConfig
import com.syrefen.attendees.ui.pager.common.AttendeesPagingSource
import com.syrefen.db.AdvertisementSearchQueries
import com.syrefen.db.FavoriteType
import com.syrefen.db.toSearchPattern
import com.syrefen.events.LocaleStore
import com.syrefen.meetings.domain.MeetingStatusesUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.map

class SpeakersSearchPagingRunner(
    private val eventId: Long,
    private val userId: String,
    private val database: AdvertisementSearchQueries,
    private val localeRepository: LocaleStore,
    private val meetings: MeetingStatusesUseCase
) : AttendeesPager {

    /**
     * Has no effect; results change only through a new locale or a new call to search.
     */
    override fun invalidate() {
    }

    override fun search(
        query: String,
        onRemoteRefresh: (Page<Attendees.Item>) -> Unit
    ): Flow<PagingData<AttendeeItem>> =
        localeRepository.observeSelectedLocale(eventId)
            .map { locale ->
                Pager(
                    config = pagingConfig,
                    initialKey = null,
                    pagingSourceFactory = {
                        AttendeesPagingSource(
                            eventId = eventId,
                            meetings = meetings,
                            onLoad = { limit, offset ->
                                database.searchSpeakers(
                                    eventId,
                                    userId,
                                    FavoriteType.ATTENDEE,
                                    query.toSearchPattern(),
                                    locale,
                                    offset,
                                    limit,
                                    attendeeItemMapper
                                )
                            }
                        )
                    }
                )
            }.flatMapLatest { it.flow }.conflate()
}
