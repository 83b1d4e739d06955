package com.syrefen.domain

import com.syrefen.db.TagSelectedQueries
import com.squareup.sqldelight.runtime.coroutines.asFlow
import com.squareup.sqldelight.runtime.coroutines.mapToList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow

class TagIdsSource(private val tags: TagSelectedQueries) : TagIdsLookup {

    override fun tagIds(eventId: Long, locale: String): Flow<List<Long>> {
        // Returns the rows of selectedTagsIds as a list. There is no distinctUntilChanged here, so
        // an identical list can be emitted again.
        return tags.selectedTagsIds(eventId, locale)
            .asFlow()
            .mapToList(Dispatchers.IO)
    }
}
