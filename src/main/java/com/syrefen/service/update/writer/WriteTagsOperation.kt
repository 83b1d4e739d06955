package com.syrefen.service.update.writer

import app.mapping.toTagEntities
import com.syrefen.db.TagQueries
import com.syrefen.db.TransactionOperation
import com.syrefen.db.chunked
import com.syrefen.service.update.EventDataRequest
import com.syrefen.service.update.reader.TagsResult

fun writeTagsOperation(
    request: EventDataRequest,
    data: TagsResult,
    tagQueries: TagQueries
): TransactionOperation = when (data) {
    is TagsResult.Loaded -> TransactionOperation {
        val tags = toTagEntities(data.tags, request.eventId, request.contentLocale)

        // Deleting and reinserting share one transaction, so readers never see the event's tags
        // half replaced.
        tagQueries.transaction {
            val tagIds = tags.map { it.serverId }
            // An empty tag list removes every tag of the event and locale, because an empty
            // exclusion list cannot be passed to deleteTagsExcept.
            if (tagIds.isEmpty()) {
                tagQueries.deleteTag(
                    eventId = request.eventId,
                    locale = request.contentLocale
                )
            } else {
                // Ids go two at a time, so each call excludes only its own chunk from deletion.
                tagIds
                    .chunked(2)
                    .forEach {
                        tagQueries.deleteTagsExcept(
                            eventId = request.eventId,
                            locale = request.contentLocale,
                            tags = it
                        )
                    }
            }

            tags.forEach { tagQueries.insertTag(it) }
        }
    }

    is TagsResult.Empty -> TransactionOperation.EMPTY
}
