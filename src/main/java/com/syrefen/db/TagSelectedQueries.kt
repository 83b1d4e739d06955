package com.syrefen.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

/**
 * Each count and select is scoped by event and locale, so the same tag in another locale is
 * counted separately.
 */
interface TagSelectedQueries : Transacter {

    fun countTags(eventId: Long, locale: String): Query<Long>

    fun countSelected(eventId: Long, locale: String): Query<Long>

    fun selectSelectedTags(eventId: Long, locale: String): Query<Tag2>

    fun insert(tagSelected: TagSelected)

    /**
     * Removes the tag's selection from every event, unlike deleteByEventAndTag.
     */
    fun deleteByTag(tagId: Long)

    fun deleteByEventAndTag(eventId: Long, tagId: Long)
}
