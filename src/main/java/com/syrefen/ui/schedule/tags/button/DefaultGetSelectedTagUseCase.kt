/*
 * Streams the selected tags of an event in the event's currently selected locale, and re-queries
 * whenever that locale changes.
 */
package com.syrefen.ui.schedule.tags.button

import com.syrefen.db.Tag2
import com.syrefen.db.TagSelectedQueries
import com.syrefen.events.LocaleStore
import com.squareup.sqldelight.runtime.coroutines.asFlow
import com.squareup.sqldelight.runtime.coroutines.mapToList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest

class DefaultGetSelectedTagUseCase(
    private val locales: LocaleStore,
    private val tags: TagSelectedQueries
) : ScheduleTagsSource {

    override fun selectedTags(eventId: Long): Flow<List<Tag2>> = locales
        .observeSelectedLocale(eventId)
        .flatMapLatest { locale ->
            tags
                .selectedTags(eventId, locale)
                .asFlow()
                .mapToList(Dispatchers.Default)
                .distinctUntilChanged()
        }
}
