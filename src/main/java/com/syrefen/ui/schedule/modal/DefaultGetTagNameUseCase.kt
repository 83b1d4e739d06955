/*
 * Streams a tag's name in the locale currently selected for an event. Each locale change cancels
 * the previous query flow and subscribes to the tag name query for the new locale, read on
 * Dispatchers.IO.
 */
package com.syrefen.ui.schedule.modal

import com.syrefen.db.TagQueries2
import com.syrefen.events.LocaleStore
import com.squareup.sqldelight.runtime.coroutines.mapToOneOrNull
import com.squareup.sqldelight.runtime.coroutines.asFlow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest

internal class DefaultGetTagNameUseCase(
    private val locales: LocaleStore,
    private val tags: TagQueries2
) : SessionTitleSource {

    override fun observeTitle(
        eventId: Long,
        tagId: Long
    ): Flow<String> = locales.observeSelectedLocale(eventId).flatMapLatest { locale ->
        val query = tags.tagName(eventId, tagId, locale)
        // A missing row emits nothing rather than null, and table changes that leave the name
        // unchanged are suppressed.
        query.asFlow().mapToOneOrNull(Dispatchers.IO).filterNotNull().distinctUntilChanged()
    }

}
