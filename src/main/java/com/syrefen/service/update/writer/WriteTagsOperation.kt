package com.syrefen.service.update.writer

import app.mapping.toTagEntities
import com.syrefen.db.TagQueries2
import com.syrefen.db.TransactionOperation
import com.syrefen.db.chunked
import com.syrefen.service.update.EventDataRequest
import com.syrefen.service.update.reader.TagsResult

fun writeTagsOperation(
    request: EventDataRequest,
    data: TagsResult,
    tagQueries: TagQueries2
): TransactionOperation = when (data) {
    is TagsResult.Loaded -> TransactionOperation {
        val tags = data.tags.toTagEntities(request.eventId, request.contentLocale)

        // Deleting and reinserting share one transaction, so readers never see the event's tags
        // half replaced.
        tagQueries.transaction {
            val tagIds = tags.map { it.serverId }
            // An empty tag list removes every tag of the event and locale, because an empty
            // exclusion list cannot be passed to deleteAllExcept.
            if (tagIds.isEmpty()) {
                tagQueries.deleteAll(
                    eventId = request.eventId,
                    locale = request.contentLocale
                )
            } else {
                // Ids go in chunks that leave room for the two other arguments; each call
                // excludes only its own chunk from deletion.
                tagIds
                    .chunked(2)
                    .forEach {
                        tagQueries.deleteAllExcept(
                            eventId = request.eventId,
                            locale = request.contentLocale,
                            tagsToKeep = it
                        )
                    }
            }

            tags.forEach { tagQueries.insert(it) }
        }
    }

    is TagsResult.Empty -> TransactionOperation.EMPTY
}
