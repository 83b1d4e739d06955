/*
 * Streams the tags for one event and locale by merging two database queries: the full tag list and
 * a count of sessions without tags. Both run on the IO dispatcher, and `combine` recomputes the
 * list whenever either query changes.
 */
package com.syrefen.ui.schedule.tags

import com.syrefen.db.SessionQueries2
import com.syrefen.db.Tag2
import com.syrefen.db.TagQueries2
import com.squareup.sqldelight.runtime.coroutines.asFlow
import com.squareup.sqldelight.runtime.coroutines.mapToList
import com.squareup.sqldelight.runtime.coroutines.mapToOne
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOn

class DefaultGetTagsUseCase(
    private val sessionTags: SessionQueries2,
    private val allTags: TagQueries2
) : TagsSource {

    override fun tags(
        eventId: Long,
        locale: String
    ): Flow<List<Tag2>> {
        // `combine` emits only once both flows have a value. For example, tags with serverIds 5
        // and -1 and a count of 0 yield only the tag with id 5.
        return combine(
            allTags.tags(eventId, locale, -1L)
                .asFlow()
                .mapToList(Dispatchers.IO),
            sessionTags.countOfSessionsWithoutTags(-1L, eventId, locale)
                .asFlow()
                .mapToOne(Dispatchers.IO)
        ) { allTags, sessionsWithoutTags ->
            // The tag with id -1 is kept only when sessions were counted for it
            allTags.filter { it.serverId != -1L || sessionsWithoutTags > 0 }
        }.flowOn(Dispatchers.IO)
    }

}
