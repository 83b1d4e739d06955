/*
 * Writes, deletes and reads per-attendee text values keyed by attendee id, locale and field id.
 * insert and deleteAll run SQL through the driver, then signal the query lists returned by their
 * notifyQueries blocks. textValues and textValuesByFieldIds wrap the caller's mapper in inner
 * Query classes whose SELECT runs on execute. Each of those classes passes its own list to its
 * Query base.
 */
package com.syrefen.db.coredb

import com.syrefen.db.AttendeeTextValues
import com.syrefen.db.ContactQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

internal class AttendeesValuesQueriesImpl(private val database: EventDatabaseImpl, private val driver: SqlDriver) : TransacterImpl(driver), ContactQueries
    {
  // TextValuesQuery passes this list to its Query base.
  internal val textValuesQueries: MutableList<Query<*>> = copyOnWriteList()

  // TextValuesByFieldIdsQuery passes this list to its Query base.
  internal val textValuesByFieldIdsQueries: MutableList<Query<*>> = copyOnWriteList()

  internal val attendeeValuesQueries: MutableList<Query<*>> = copyOnWriteList()

  public override fun insert(attendeeTextValues: AttendeeTextValues) {
    // INSERT OR REPLACE overwrites a row that clashes on a unique key instead of failing the
    // insert.
    driver.execute(1336808713, """INSERT OR REPLACE INTO attendeeTextValues VALUES (?, ?, ?, ?, ?)""", 5) {
          bindLong(1, attendeeTextValues.attendeeId)
          bindString(2, attendeeTextValues.fieldId)
          bindString(3, attendeeTextValues.locale)
          bindString(4, attendeeTextValues.type)
          bindString(5, attendeeTextValues.value)
        }
    notifyQueries(1336808713) {
      database.themeQueries.textValuesQueries +
        database.themeQueries.textValuesByFieldIdsQueries
    }
  }

  // fieldId, type and value are all read with !!, so a NULL in any of them throws when that row is
  // mapped.
  public override fun <T : Any> textValues(
    attendeeId: Long,
    locale: String,
    mapper: (fieldId: String, type: String, value: String) -> T
  ): Query<T> = TextValuesQuery(attendeeId, locale) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!
    )
  }

  // Ids fill positions 1 to n and locale comes last: for ids [7, 8, 9] the ids bind at 1 to 3 and
  // locale at 4, giving attendeeIds.size + 1 = 4 arguments.
  public override fun deleteAll(attendeeIds: Collection<Long>, locale: String) {
    // One placeholder per id for the IN clause
    val attendeeIdsIndexes = createArguments(attendeeIds.size)
    // No statement identifier is passed because the SQL text changes with the number of ids, so
    // one cached statement could not serve every size.
    driver.execute(null, """
    |DELETE FROM attendeeTextValues
    |WHERE attendeeId IN $attendeeIdsIndexes
    |AND locale = ?
    """.trimMargin(), attendeeIds.size + 1) {
          // Placeholders are 1-based, so the id at list index 0 binds at position 1.
          attendeeIds.forEachIndexed { index, attendeeIds_ ->
            bindLong(index + 1, attendeeIds_)
          }
          bindString(attendeeIds.size + 1, locale)
        }
    notifyQueries(1957421990) {
      database.themeQueries.textValuesQueries +
        database.themeQueries.textValuesByFieldIdsQueries
    }
  }

  public override fun <T : Any> textValuesByFieldIds(
    attendeeId: Long,
    locale: String,
    fieldIds: Collection<String>,
    mapper: (fieldId: String, type: String, value: String) -> T
  ): Query<T> = TextValuesByFieldIdsQuery(attendeeId, locale, fieldIds) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!
    )
  }

  // Returns every field for one attendee in one locale, with no field filter.
  private inner class TextValuesQuery<out T : Any>(
    @JvmField public val attendeeId: Long,
    @JvmField public val locale: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(textValuesQueries, mapper) {
    public override fun execute(): SqlCursor {
      return driver.executeQuery(706552575, """
          |SELECT
          |  fieldId,
          |  type,
          |  value
          |FROM attendeeTextValues
          |WHERE attendeeId = ?
          |AND locale = ?
          """.trimMargin(), 2) {
            bindLong(1, attendeeId)
            bindString(2, locale)
          }
    }

    public override fun toString(): String = "AttendeesValues.sq:textValues"
  }

  private inner class TextValuesByFieldIdsQuery<out T : Any>(
    @JvmField public val attendeeId: Long,
    @JvmField public val locale: String,
    @JvmField public val fieldIds: Collection<String>,
    mapper: (SqlCursor) -> T
  ) : Query<T>(textValuesByFieldIdsQueries, mapper) {
    /**
     * The placeholder list is rebuilt on every execute, so the SQL always matches the current size
     * of fieldIds.
     */
    public override fun execute(): SqlCursor {
      // One placeholder per field id for the IN clause
      val fieldIdsIndexes = createArguments(fieldIds.size)
      // The identifier is null for the same reason as in deleteAll: the statement text depends on
      // how many field ids there are.
      return driver.executeQuery(null, """
      |SELECT
      |  fieldId,
      |  type,
      |  value
      |FROM attendeeTextValues
      |WHERE attendeeId = ?
      |AND locale = ?
      |AND fieldId IN $fieldIdsIndexes
      """.trimMargin(), fieldIds.size + 2) {
            // attendeeId and locale take positions 1 and 2, and field ids start at 3. With
            // fieldIds ["x", "y"] they bind at 3 and 4, giving fieldIds.size + 2 = 4 arguments.
            bindLong(1, attendeeId)
            bindString(2, locale)
            fieldIds.forEachIndexed { index, fieldIds_ ->
              bindString(index + 3, fieldIds_)
            }
          }
    }

    /**
     * The label names the .sq file and the query, matching the form used by TextValuesQuery.
     */
    public override fun toString(): String = "AttendeesValues.sq:textValuesByFieldIds"
  }
}
