/*
 * Replaces the stored tag selection for an event and reports whether it differed. The read, the
 * comparison and the rewrite all happen inside one database transaction on the IO dispatcher.
 */
package com.syrefen.ui.schedule.tags

import com.syrefen.db.TagSelected
import com.syrefen.db.TagSelectedQueries
import com.syrefen.events.LocaleStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DefaultSaveSelectedTagsUseCase(
    private val locales: LocaleStore,
    private val tags: TagSelectedQueries
) : TagsStorage {

    override suspend fun saveTags(
        eventId: Long,
        tagIds: Collection<Long>
    ): Boolean {
        return withContext(Dispatchers.IO) {
            var changed = false
            // The locale is used only to read the current selection. Deleting and inserting are
            // keyed by event alone.
            val locale = locales.defaultLocale(eventId)
            tags.transaction {
                val currentTagIds = tags.selectedTags(
                    eventId,
                    locale
                ).executeAsList().map { it.serverId }
                // List equality depends on order, so a stored [2, 1] against a requested [1, 2]
                // counts as a change and rewrites the rows.
                if (currentTagIds != tagIds.toList()) {
                    tags.deleteAll(eventId)
                    tagIds.forEach { tags.insert(TagSelected(it, eventId)) }
                    changed = true
                }
            }
            // `changed` is set inside the transaction block and read only after the transaction
            // returns.
            changed
        }
    }

}
