package com.syrefen.domain

import com.syrefen.db.TagQueries
import com.syrefen.db.TagSelectedQueries
import com.squareup.sqldelight.runtime.coroutines.asFlow
import com.squareup.sqldelight.runtime.coroutines.mapToOne
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged

class DefaultGetTagsCountUseCase(
    private val tags: TagQueries,
    private val tagsSelected: TagSelectedQueries
) : GetTagsCountUseCase {

    /**
     * Emits a new TagsCount whenever either query's table changes. Both queries run on the IO
     * dispatcher, and equal consecutive pairs are dropped, so collectors only see real changes.
     */
    override fun getTagsCount(id: Long, locale: String): Flow<TagsCount> {
        // combine waits until both sources have emitted once before producing the first value.
        return combine(
            tags.selectIdByServerId(id, locale)
                .asFlow()
                .mapToOne(Dispatchers.IO),
            tagsSelected.countTags(id, locale)
                .asFlow()
                .mapToOne(Dispatchers.IO)
        ) { totalCount, selectedCount ->
            TagsCount(totalCount, selectedCount)
        }.distinctUntilChanged()
    }
}
