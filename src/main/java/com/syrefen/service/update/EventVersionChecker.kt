package com.syrefen.service.update

import com.syrefen.db.ContentVersionQueries
import java.util.Date

class EventVersionChecker(private val queries: ContentVersionQueries) {

    // Compares with second precision; a missing stored version counts as the epoch.
    fun isCurrent(eventId: Long, contentLocale: String, version: Date): Boolean {
        val current = queries.version(eventId, contentLocale).executeAsOneOrNull() ?: Date(0L)
        // Milliseconds are dropped before comparing, so a stored 12:00:00.900 counts as current
        // for a requested 12:00:00.100.
        return current.time / 1000 >= version.time / 1000
    }
}
