/*
 * Serves session search and bookmarking for one event: search emits a single empty result for an
 * empty query, otherwise maps the injected source's results on the IO dispatcher; updateBookmark
 * stores the flag, then schedules an alarm only when it is set.
 */
package com.syrefen.ui.schedule.search

import android.content.Context
import app.schedule.SectionedItems
import com.syrefen.domain.AlarmScheduler
import com.syrefen.domain.ScheduleToggle
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.distinctUntilChanged
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class SearchScheduleModel(
        private val context: Context,
        private val eventId: Long,
        private val since: Date) :

        ScheduleSearchRepository, KoinComponent {

    private val favoritesRepository: ScheduleToggle by inject()

    private val reminderScheduler: AlarmScheduler by inject()

    private val searchSource: SessionSearchSource by inject()

    override suspend fun updateBookmark(sessionId: Long, favorite: Boolean) =
            withContext(Dispatchers.IO) {

                // The flag is written before scheduling, so an alarm is added only after the
                // favorite is stored; clearing the flag schedules nothing here.
                favoritesRepository.setEnabled(eventId, sessionId, favorite)

                if (favorite) {

                    reminderScheduler.scheduleAlarm(context, eventId, sessionId)
                }
            }

    override fun search(query: String): Flow<SearchResult> =

            if (query.isEmpty()) {

                // Emits once and completes, with isQueryEmpty true, so it differs from a real
                // search that found nothing.
                flowOf(SearchResult(SectionedItems(emptyList(), emptyMap()), true))

            } else {

                searchSource.searchSessions(context, eventId, query, since)
                        .map { SearchResult(it, isQueryEmpty = false) }
                        .distinctUntilChanged()
                        .flowOn(Dispatchers.IO)
            }
}
