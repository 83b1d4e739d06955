/*
 * Builds a deferred TransactionOperation that records the content locale chosen for one event and
 * app locale.
 */
package com.syrefen.service.update.writer

import com.syrefen.db.ContentLocale
import com.syrefen.db.EventQueries
import com.syrefen.db.TransactionOperation
import com.syrefen.service.update.EventDataRequest

fun writeContentLocaleOperation(
    data: EventDataRequest,
    queries: EventQueries
): TransactionOperation {
    return TransactionOperation {
        // Other content locales for this event and app locale are removed before the insert; the
        // requested locale itself is left out of the delete.
        queries.deleteExcept(
            eventId = data.eventId,
            appLocale = data.appLocale,
            localeToKeep = data.contentLocale
        )

        queries.insert(
            contentLocale = ContentLocale(
                eventId = data.eventId,
                contentLocale = data.contentLocale,
                appLocale = data.appLocale
            )
        )
    }
}
