/*
 * Reads and writes the per-event set of selected tags by joining tagSelected rows to the tag rows
 * of one event and locale. Each read returns a Query whose execute binds eventId twice, to the
 * join condition and to the tag filter, and then binds locale. Each query's listeners are tracked
 * in one of three lists on this class. Each write runs one statement and then notifies all three
 * lists, reached through database.tagSelectedQueries, so live tag, id and count queries re-run.
 */
package com.syrefen.db.coredb

import com.syrefen.db.Tag2
import com.syrefen.db.TagSelected
import com.syrefen.db.TagSelectedQueries
import com.syrefen.db.TagVisibility
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

internal class TagSelectedQueriesImpl(
    private val database: EventDatabaseImpl,
    private val driver: SqlDriver
) : TransacterImpl(driver), TagSelectedQueries {
    /**
     * Holds the listeners of live selectedTags queries in a copy-on-write list, so notification
     * sees a stable snapshot even while listeners are added or removed.
     */
    val selectedTagsQueries: MutableList<Query<*>> = copyOnWriteList()

    val selectedTagsIdsQueries: MutableList<Query<*>> = copyOnWriteList()

    val selectedTagsCountQueries: MutableList<Query<*>> = copyOnWriteList()

    override fun selectedTags(eventId: Long, locale: String): Query<Tag2> =
            selectedTags(eventId, locale, ::Tag2)

    /**
     * Columns are read by position from tag.*, so position 0 goes to serverId and position 5 to
     * visibility. Every column is asserted non-null. The ordering column is read as a Long and
     * narrowed with toInt, and visibility is decoded from text by the tag adapter.
     */
    override fun <T : Any> selectedTags(
            eventId: Long,
            locale: String,
            mapper: (
                serverId: Long,
                eventId: Long,
                locale_: String,
                name: String,
                ordering: Int,
                visibility: TagVisibility
            ) -> T
    ): Query<T> = SelectedTagsQuery(eventId, locale) { cursor ->
        mapper(
                cursor.getLong(0)!!,
                cursor.getLong(1)!!,
                cursor.getString(2)!!,
                cursor.getString(3)!!,
                cursor.getLong(4)!!.toInt(),
                database.tagAdapter.visibilityAdapter.decode(cursor.getString(5)!!)
        )
    }

    private inner class SelectedTagsQuery<out T : Any>(val eventId: Long, val locale: String, mapper: (SqlCursor) -> T) : Query<T>(selectedTagsQueries, mapper) {
        override fun execute(): SqlCursor {
            // The same eventId fills the join's tagSelected.eventId and the tag.eventId filter, so
            // selections of one event pair only with tags of that event. The number serves as the
            // driver's statement identifier.
            return driver.executeQuery(-974370306, """
    |SELECT tag.*
    |FROM tag
    |JOIN tagSelected
    |  ON tagSelected.eventId = ?
    |  AND tagSelected.tagId = tag.serverId
    |WHERE tag.eventId = ?
    |AND tag.locale = ?
    """.trimMargin(), 3) {
                bindLong(1, eventId)
                bindLong(2, eventId)
                bindString(3, locale)
            }
        }

        override fun toString(): String = "TagSelected.sq:selectedTags"
    }

    override fun selectedTagsIds(eventId: Long, locale: String): Query<Long> = SelectedTagsIdsQuery(eventId, locale) { cursor ->
        cursor.getLong(0)!!
    }

    private inner class SelectedTagsIdsQuery<out T : Any>(val eventId: Long, val locale: String, mapper: (SqlCursor) -> T) : Query<T>(selectedTagsIdsQueries, mapper) {
        override fun execute(): SqlCursor {
            // DISTINCT returns each matching serverId once, even when the join produces it on
            // several rows.
            return driver.executeQuery(-2076726310, """
    |SELECT DISTINCT tag.serverId
    |FROM tag
    |JOIN tagSelected
    |  ON tagSelected.eventId = ?
    |  AND tagSelected.tagId = tag.serverId
    |WHERE tag.eventId = ?
    |AND tag.locale = ?
    """.trimMargin(), 3) {
                bindLong(1, eventId)
                bindLong(2, eventId)
                bindString(3, locale)
            }
        }

        override fun toString(): String = "TagSelected.sq:selectedTagsIds"
    }

    override fun selectedTagsCount(eventId: Long, locale: String): Query<Long> = SelectedTagsCountQuery(eventId, locale) { cursor ->
        cursor.getLong(0)!!
    }

    private inner class SelectedTagsCountQuery<out T : Any>(val eventId: Long, val locale: String, mapper: (SqlCursor) -> T) : Query<T>(selectedTagsCountQueries, mapper) {
        override fun execute(): SqlCursor {
            // COUNT(*) counts joined rows rather than distinct ids, so it can be larger than the
            // size of selectedTagsIds. It always yields one row, which is 0 when nothing matches.
            return driver.executeQuery(1420600753, """
    |SELECT COUNT(*)
    |FROM tag
    |JOIN tagSelected
    |  ON tagSelected.eventId = ?
    |  AND tagSelected.tagId = tag.serverId
    |WHERE tag.eventId = ?
    |AND tag.locale = ?
    """.trimMargin(), 3) {
                bindLong(1, eventId)
                bindLong(2, eventId)
                bindString(3, locale)
            }
        }

        override fun toString(): String = "TagSelected.sq:selectedTagsCount"
    }

    override fun insert(tagSelected: TagSelected) {
        // INSERT OR REPLACE overwrites a row that collides on a key instead of failing. The values
        // are positional, with tagId going into the first column and eventId into the second.
        driver.execute(-953712925, """
        |INSERT OR REPLACE
        |INTO tagSelected
        |VALUES (?, ?)
        """.trimMargin(), 2) {
            bindLong(1, tagSelected.tagId)
            bindLong(2, tagSelected.eventId)
        }
        // Queries in all three lists are told to re-run, whichever one the write affects. Inside a
        // transaction the notification waits until commit.
        notifyQueries(-953712925) {
      database.tagSelectedQueries.selectedTagsQueries +
        database.tagSelectedQueries.selectedTagsIdsQueries +
        database.tagSelectedQueries.selectedTagsCountQueries
    }
    }

    override fun deleteAll(eventId: Long) {
        // Clears every selection of the event, whatever the tag or locale.
        driver.execute(-827264116, """
        |DELETE
        |FROM tagSelected
        |WHERE tagSelected.eventId = ?
        """.trimMargin(), 1) {
            bindLong(1, eventId)
        }
        notifyQueries(-827264116) {
      database.tagSelectedQueries.selectedTagsQueries +
        database.tagSelectedQueries.selectedTagsIdsQueries +
        database.tagSelectedQueries.selectedTagsCountQueries
    }
    }

    override fun deleteEmptyTag(eventId: Long, emptyId: Long) {
        // Removes the selection of one tag in one event. If no row matches, the table is
        // unchanged, but listeners are still notified.
        driver.execute(1504617474, """
        |DELETE
        |FROM tagSelected
        |WHERE tagSelected.eventId = ?
        |AND tagSelected.tagId = ?
        """.trimMargin(), 2) {
            bindLong(1, eventId)
            bindLong(2, emptyId)
        }
        notifyQueries(1504617474) {
      database.tagSelectedQueries.selectedTagsQueries +
        database.tagSelectedQueries.selectedTagsIdsQueries +
        database.tagSelectedQueries.selectedTagsCountQueries
    }
    }
}
