/*
 * Turns a strings read result into either a TransactionOperation that saves the event's strings
 * through the repository or no work at all.
 */
package com.syrefen.service.update.writer

import com.syrefen.db.TransactionOperation
import com.syrefen.events.EventStringsRepository
import com.syrefen.service.update.EventDataRequest
import com.syrefen.service.update.reader.StringsResult

fun writeEventStringsOperation(
    request: EventDataRequest,
    data: StringsResult,
    repository: EventStringsRepository
): TransactionOperation {
    // An Empty result maps to the shared EMPTY operation, so no save is issued and strings already
    // stored are left as they are.
    return when (data) {
        is StringsResult.Empty -> TransactionOperation.EMPTY
        is StringsResult.Loaded -> TransactionOperation {
            // The request's content locale is passed as the repository's locale argument.
            repository.save(
                eventId = request.eventId,
                locale = request.contentLocale,
                strings = data.strings
            )
        }
    }
}
