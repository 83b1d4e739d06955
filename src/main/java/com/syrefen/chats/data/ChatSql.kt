/*
 * Builds and runs SQL for the hand-written chat DAOs on top of Room, and adds Cursor getters that
 * read by column name. Every statement first goes through expand, which pairs each '?' with the
 * next argument. bindValue then converts the values, and statement or execNow binds them by
 * 1-based index. Reads go through read, which always closes the cursor and returns the pooled
 * statement; list, one and flow only choose the executor and whether the query reruns when its
 * tables change.
 */
package com.syrefen.chats.data

import android.database.Cursor
import androidx.room.CoroutinesRoom
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import java.util.Date
import java.util.concurrent.Callable
import kotlinx.coroutines.flow.Flow

/**
 * Runs the chat DAOs' SQL the way Room's generated code does: statements with bound arguments on
 * Room's executors, and flows that run their query again whenever one of their tables changes.
 * A collection argument fills one placeholder with one `?` per element; dates are bound as epoch
 * milliseconds and enums as their ordinals.
 */
internal class ChatSql(private val db: RoomDatabase) {

    /**
     * Precondition: every '?' in sql is a placeholder and args has one entry per '?'; fewer args
     * throws and extra ones are ignored. Example: "id IN (?) AND profileId = ?" with (listOf("a",
     * "b"), 7) becomes "id IN (?,?) AND profileId = ?" with values [a, b, 7]; an empty collection
     * leaves nothing between the parentheses.
     */
    private fun expand(sql: String, args: Array<out Any?>): Pair<String, List<Any?>> {
        val values = ArrayList<Any?>()
        val parts = sql.split('?')
        val text = StringBuilder(parts[0])
        for (i in 1 until parts.size) {
            when (val arg = args[i - 1]) {
                is Collection<*> -> {
                    text.append(List(arg.size) { "?" }.joinToString(","))
                    values.addAll(arg)
                }
                is Array<*> -> {
                    text.append(List(arg.size) { "?" }.joinToString(","))
                    values.addAll(arg)
                }
                else -> {
                    text.append('?')
                    values.add(arg)
                }
            }
            text.append(parts[i])
        }
        return text.toString() to values
    }

    /**
     * Maps Kotlin values to the storage types bound below: a Date becomes its epoch milliseconds,
     * an enum its ordinal, true and false become 1 and 0, and an Int a Long; any other non-null
     * value that isn't a Long or Double is bound as its toString text.
     */
    private fun bindValue(value: Any?): Any? = when (value) {
        is Date -> value.time
        is Enum<*> -> value.ordinal.toLong()
        is Boolean -> if (value) 1L else 0L
        is Int -> value.toLong()
        else -> value
    }

    private fun statement(sql: String, args: Array<out Any?>): RoomSQLiteQuery {
        val (text, values) = expand(sql, args)
        // The statement comes from Room's pool, sized to the expanded argument count, and must be
        // released afterwards, which read does.
        val statement = RoomSQLiteQuery.acquire(text, values.size)
        values.forEachIndexed { i, value ->
            when (val v = bindValue(value)) {
                null -> statement.bindNull(i + 1)
                is Long -> statement.bindLong(i + 1, v)
                is Double -> statement.bindDouble(i + 1, v)
                else -> statement.bindString(i + 1, v.toString())
            }
        }
        return statement
    }

    private fun <T> read(sql: String, args: Array<out Any?>, map: (Cursor) -> T): List<T> {
        val statement = statement(sql, args)
        val cursor = db.query(statement, null)
        try {
            val result = ArrayList<T>(cursor.count)
            while (cursor.moveToNext()) result.add(map(cursor))
            return result
        } finally {
            cursor.close()
            statement.release()
        }
    }

    /** The rows of a query, read on the calling thread. */
    fun <T> listNow(sql: String, vararg args: Any?, map: (Cursor) -> T): List<T> = read(sql, args, map)

    /**
     * Runs read on Room's query executor, outside any transaction, and suspends until it ends.
     */
    suspend fun <T> list(sql: String, vararg args: Any?, map: (Cursor) -> T): List<T> =
        CoroutinesRoom.execute(db, false, Callable { read(sql, args, map) })

    /**
     * Maps every row and keeps only the first, so a query meant for a single row carries its own
     * LIMIT.
     */
    suspend fun <T> one(sql: String, vararg args: Any?, map: (Cursor) -> T): T? = list(sql, *args, map = map).firstOrNull()

    /**
     * tables must name every table the query reads; a change to a table left out won't rerun it.
     */
    fun <T> flow(tables: Array<String>, sql: String, vararg args: Any?, map: (Cursor) -> T): Flow<List<T>> =
        CoroutinesRoom.createFlow(db, false, tables, Callable { read(sql, args, map) })

    /** A flow of what [block] reads, read again whenever one of [tables] changes. */
    fun <T> observe(tables: Array<String>, inTransaction: Boolean, block: () -> T): Flow<T> =
        CoroutinesRoom.createFlow(db, inTransaction, tables, Callable(block))

    /** Runs one writing statement in a transaction of its own and returns the rows it changed. */
    suspend fun exec(sql: String, vararg args: Any?): Int = CoroutinesRoom.execute(db, true, Callable { execNow(sql, *args) })

    /**
     * Called by exec inside Room's transaction, where beginTransaction nests into it; called
     * directly, it opens a transaction of its own.
     */
    fun execNow(sql: String, vararg args: Any?): Int {
        val (text, values) = expand(sql, args)
        db.assertNotSuspendingTransaction()
        val statement = db.compileStatement(text)
        values.forEachIndexed { i, value ->
            when (val v = bindValue(value)) {
                null -> statement.bindNull(i + 1)
                is Long -> statement.bindLong(i + 1, v)
                is Double -> statement.bindDouble(i + 1, v)
                else -> statement.bindString(i + 1, v.toString())
            }
        }
        // If executeUpdateDelete throws, the transaction is never marked successful, and
        // endTransaction rolls it back.
        db.beginTransaction()
        try {
            val changed = statement.executeUpdateDelete()
            db.setTransactionSuccessful()
            return changed
        } finally {
            db.endTransaction()
        }
    }
}

/**
 * getColumnIndexOrThrow throws when the result has no such column, so a query must select every
 * column its mapper names; str, long, int and date are for non-null columns, and the OrNull
 * variants turn SQL NULL into null.
 */
internal fun Cursor.str(column: String): String = getString(getColumnIndexOrThrow(column))
internal fun Cursor.strOrNull(column: String): String? = getColumnIndexOrThrow(column).let { if (isNull(it)) null else getString(it) }
internal fun Cursor.long(column: String): Long = getLong(getColumnIndexOrThrow(column))
internal fun Cursor.longOrNull(column: String): Long? = getColumnIndexOrThrow(column).let { if (isNull(it)) null else getLong(it) }
internal fun Cursor.int(column: String): Int = getInt(getColumnIndexOrThrow(column))
internal fun Cursor.intOrNull(column: String): Int? = getColumnIndexOrThrow(column).let { if (isNull(it)) null else getInt(it) }
/**
 * Dates are read as epoch milliseconds, the form bindValue writes.
 */
internal fun Cursor.date(column: String): Date = Date(long(column))
/**
 * Any non-zero integer reads as true.
 */
internal fun Cursor.bool(column: String): Boolean = int(column) != 0
