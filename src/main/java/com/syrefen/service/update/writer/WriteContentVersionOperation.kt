/*
 * Builds a deferred TransactionOperation that stores the version of an event's content in one
 * content locale.
 */
package com.syrefen.service.update.writer

import com.syrefen.db.ContentVersion
import com.syrefen.db.ContentVersionQueries
import com.syrefen.db.TransactionOperation
import com.syrefen.service.update.EventDataRequest

fun writeContentVersionOperation(
    data: EventDataRequest,
    queries: ContentVersionQueries
): TransactionOperation {
    return TransactionOperation {
        // Clearing the row for this event and locale first makes the insert replace the earlier
        // version instead of adding a second one.
        queries.delete(
            eventId = data.eventId,
            locale = data.contentLocale
        )

        queries.insert(
            contentVersion = ContentVersion(
                eventId = data.eventId,
                contentLocale = data.contentLocale,
                version = data.version
            )
        )
    }
}
