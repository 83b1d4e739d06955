/*
 * Combines two live database counts for one id and locale, all tags and selected tags, into a
 * single stream of TagsCount values.
 */
package com.syrefen.domain

import com.syrefen.db.TagQueries2
import com.syrefen.db.TagSelectedQueries
import com.squareup.sqldelight.runtime.coroutines.asFlow
import com.squareup.sqldelight.runtime.coroutines.mapToOne
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged

class DefaultGetTagsCountUseCase(
    private val tags: TagQueries2,
    private val tagsSelected: TagSelectedQueries
) : GetTagsCountUseCase {

    override fun getTagsCount(id: Long, locale: String): Flow<TagsCount> {
        // combine emits nothing until both query flows have emitted once, then emits a new pair
        // whenever either query re-runs; because TagsCount is a data class, distinctUntilChanged
        // drops equal pairs, e.g. (5, 2) followed by (5, 2) is emitted once.
        return combine(
            tags.tagsCount(id, locale)
                .asFlow()
                .mapToOne(Dispatchers.IO),
            tagsSelected.selectedTagsCount(id, locale)
                .asFlow()
                .mapToOne(Dispatchers.IO)
        ) { totalCount, selectedCount ->
            TagsCount(totalCount, selectedCount)
        }.distinctUntilChanged()
    }
}
