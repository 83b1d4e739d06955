package com.syrefen.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface GlobalMapQueries : Transacter {

    fun insert(globalMap: GlobalMap2)

    /**
     * Deletes by event alone, with no locale or type filter.
     */
    fun deleteByEvent(eventId: Long)

    fun selectByEvent(eventId: Long): Query<GlobalMap2>
}
