/*
 * Declares a stream of TagsCount values for an id and a locale.
 */
package com.syrefen.domain

import kotlinx.coroutines.flow.Flow

interface GetTagsCountUseCase {
    fun getTagsCount(id: Long, locale: String): Flow<TagsCount>
}
