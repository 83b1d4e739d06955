/*
 * Reads and writes rows of the attendeeDetails table, where every lookup is keyed by an attendee
 * id and a locale string. Each read method returns a Query object that holds the bound parameters
 * and a cursor mapper, and runs its SQL through the driver only when its results are requested.
 * Each Query subclass registers in one of seven listener lists. Each of the three write methods
 * runs its statement through the driver and then notifies all seven lists reached through
 * database.attendeeQueries, so that observers re-run their queries. Boolean columns are stored as
 * 0/1 integers, and the role column goes through the role adapter's encode and decode.
 */
package com.syrefen.db.coredb

import com.syrefen.db.AttendeeDetails
import com.syrefen.db.AttendeeRole
import com.syrefen.db.AttendeeVisibility
import com.syrefen.db.AttendeesQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.internal.copyOnWriteList
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver

/**
 * Extends TransacterImpl, which supplies notifyQueries and createArguments, and implements the
 * AttendeesQueries contract that the public overloads satisfy.
 */
internal class AttendeesDataQueriesImpl(
  private val database: EventDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), AttendeesQueries {
  /**
   * Listener list handed to every AttendeeDetailsQuery; a copy-on-write list lets a notification
   * iterate over it while queries are added or removed.
   */
  internal val attendeeDetailsQueries: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Each of the remaining lists is included in every notifyQueries block below, so a list added
   * here must also be added to all three of those blocks, or its observers will miss writes.
   */
  internal val attendeeHeaderDataQueries: MutableList<Query<*>> = copyOnWriteList()

  internal val attendeeMeetingDataQueries: MutableList<Query<*>> = copyOnWriteList()

  internal val attendeeNameQueries: MutableList<Query<*>> = copyOnWriteList()

  internal val attendeeVisibilityQueries: MutableList<Query<*>> = copyOnWriteList()

  internal val visibleAttendeeWithLocaleQueries: MutableList<Query<*>> = copyOnWriteList()

  internal val existsQueries: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Uses INSERT OR REPLACE, so an existing row that conflicts on a uniqueness constraint is
   * replaced rather than causing an error. The positional VALUES list depends on the table's
   * column order matching the fifteen bindings below.
   */
  public override fun insert(attendeeDetails: AttendeeDetails): Unit {
    // The same integer identifier is passed to notifyQueries below; the driver may use it to cache
    // the prepared statement.
    driver.execute(-1082868335, """
        |INSERT OR REPLACE
        |INTO attendeeDetails
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
    """.trimMargin(), 15) {
      bindLong(1, attendeeDetails.id)
      bindLong(2, attendeeDetails.eventId)
      bindString(3, attendeeDetails.locale)
      bindString(4, attendeeDetails.firstName)
      bindString(5, attendeeDetails.lastName)
      bindString(6, attendeeDetails.company)
      bindString(7, attendeeDetails.position)
      bindString(8, attendeeDetails.thumbnail)
      bindString(9, attendeeDetails.image)
      bindString(10, attendeeDetails.originalImage)
      // Booleans are stored as 1 or 0; the readers compare against 1L, so authorized = true is
      // written as 1 and read back as true.
      bindLong(11, if (attendeeDetails.authorized) 1L else 0L)
      bindLong(12, if (attendeeDetails.refused) 1L else 0L)
      bindLong(13, if (attendeeDetails.organizer) 1L else 0L)
      bindLong(14, if (attendeeDetails.hidden) 1L else 0L)
      // The role is stored as the adapter's string form and is turned back into an AttendeeRole by
      // the matching decode in the mappers.
      bindString(15, database.attendeeDetailsAdapter.roleAdapter.encode(attendeeDetails.role))
    }
    // The notification runs only after the statement has executed, so re-run queries see the new
    // row.
    notifyQueries(-1082868335) {
      database.attendeeQueries.attendeeDetailsQueries +
        database.attendeeQueries.attendeeHeaderDataQueries +
        database.attendeeQueries.attendeeMeetingDataQueries +
        database.attendeeQueries.attendeeNameQueries +
        database.attendeeQueries.attendeeVisibilityQueries +
        database.attendeeQueries.visibleAttendeeWithLocaleQueries +
        database.attendeeQueries.existsQueries
    }
  }

  /**
   * Because the underlying SQL also requires hidden = 0, a hidden attendee gives an empty result
   * here, while attendeeDetails still returns it.
   */
  public override fun visibleAttendeeWithLocale(attendeeId: Long, locale: String): Query<AttendeeDetails> =
      visibleAttendeeWithLocale(attendeeId, locale) { id, eventId, locale_, firstName, lastName,
      company, position, thumbnail, image, originalImage, authorized, refused, organizer, hidden,
      role ->
    AttendeeDetails(
      id,
      eventId,
      locale_,
      firstName,
      lastName,
      company,
      position,
      thumbnail,
      image,
      originalImage,
      authorized,
      refused,
      organizer,
      hidden,
      role
    )
  }

  /**
   * Maps all fifteen columns straight into AttendeeDetails, with no filter on hidden.
   */
  public override fun attendeeDetails(attendeeId: Long, locale: String):
      Query<AttendeeDetails> = attendeeDetails(attendeeId, locale) { id, eventId, locale_, firstName,
      lastName, company, position, thumbnail, image, originalImage, authorized, refused, organizer,
      hidden, role ->
    AttendeeDetails(
      id,
      eventId,
      locale_,
      firstName,
      lastName,
      company,
      position,
      thumbnail,
      image,
      originalImage,
      authorized,
      refused,
      organizer,
      hidden,
      role
    )
  }

  /**
   * Wraps the two flags in AttendeeVisibility; for an id and locale with no row, the query has no
   * result.
   */
  public override fun attendeeVisibility(attendeeId: Long, locale: String):
      Query<AttendeeVisibility> = attendeeVisibility(attendeeId, locale) { refused, hidden ->
    AttendeeVisibility(
      refused,
      hidden
    )
  }

  /**
   * Mapper arguments follow the SELECT order of AttendeeHeaderDataQuery. A NULL role or authorized
   * value would throw at the !!, and any stored authorized value other than 1 reads as false.
   */
  public override fun <T : Any> attendeeHeaderData(
    attendeeId: Long,
    locale: String,
    mapper: (
      firstName: String?,
      lastName: String?,
      role: AttendeeRole,
      authorized: Boolean,
      image: String?,
      originalImage: String?
    ) -> T
  ): Query<T> = AttendeeHeaderDataQuery(attendeeId, locale) { cursor ->
    mapper(
      cursor.getString(0),
      cursor.getString(1),
      database.attendeeDetailsAdapter.roleAdapter.decode(cursor.getString(2)!!),
      cursor.getLong(3)!! == 1L,
      cursor.getString(4),
      cursor.getString(5)
    )
  }

  /**
   * Both name columns are nullable and passed through unchanged.
   */
  public override fun <T : Any> attendeeName(
    attendeeId: Long,
    locale: String,
    mapper: (firstName: String?, lastName: String?) -> T
  ): Query<T> = AttendeeNameQuery(attendeeId, locale) { cursor ->
    mapper(
      cursor.getString(0),
      cursor.getString(1)
    )
  }

  /**
   * Column indexes 0 to 2 match firstName, lastName and thumbnail in AttendeeMeetingDataQuery.
   */
  public override fun <T : Any> attendeeMeetingData(
    attendeeId: Long,
    locale: String,
    mapper: (firstName: String?, lastName: String?, thumbnail: String?) -> T
  ): Query<T> = AttendeeMeetingDataQuery(attendeeId, locale) { cursor ->
    mapper(
      cursor.getString(0),
      cursor.getString(1),
      cursor.getString(2)
    )
  }

  /**
   * SELECT EXISTS always yields exactly one row holding 0 or 1, so this query returns a value even
   * when no attendee matches.
   */
  public override fun exists(attendeeId: Long, locale: String): Query<Boolean> =
      ExistsQuery(attendeeId, locale) { cursor ->
    cursor.getLong(0)!! == 1L
  }

  /**
   * Removes only rows that match the event, the locale and one of the given ids, and notifies the
   * same seven lists as insert.
   */
  public override fun deleteAttendees(
    eventId: Long,
    locale: String,
    attendeeIds: Collection<Long>
  ) {
    // createArguments builds the placeholder group for the IN clause; with three ids it yields (?,
    // ?, ?).
    val idsIndexes = createArguments(count = attendeeIds.size)
    // The identifier is null because the SQL text changes with the number of ids, so one cached
    // statement could not serve every call.
    driver.execute(null, """
    |DELETE
    |FROM attendeeDetails
    |WHERE attendeeDetails.eventId = ?
    |AND attendeeDetails.locale = ?
    |AND attendeeDetails.id IN $idsIndexes
    """.trimMargin(), 2 + attendeeIds.size) {
      // Parameter count is 2 + size: with ids [7, 9, 11], eventId binds at 1, locale at 2, and the
      // ids at 3, 4 and 5.
      bindLong(1, eventId)
      bindString(2, locale)
      // ids follow the eventId and locale parameters
      attendeeIds.forEachIndexed { index, id ->
          bindLong(3 + index, id)
      }
    }
    // The notification uses a fixed identifier even though the statement itself was executed
    // without one.
    notifyQueries(-45331018) {
      database.attendeeQueries.attendeeDetailsQueries +
        database.attendeeQueries.attendeeHeaderDataQueries +
        database.attendeeQueries.attendeeMeetingDataQueries +
        database.attendeeQueries.attendeeNameQueries +
        database.attendeeQueries.attendeeVisibilityQueries +
        database.attendeeQueries.visibleAttendeeWithLocaleQueries +
        database.attendeeQueries.existsQueries
    }
  }

  /**
   * Deletes one row matched by event, locale and id; the notification below matches the one in
   * insert.
   */
  public override fun deleteAttendee(
    eventId: Long,
    locale: String,
    attendeeId: Long
  ) {
    driver.execute(-417104291, """
        |DELETE
        |FROM attendeeDetails
        |WHERE attendeeDetails.eventId = ?
        |AND attendeeDetails.locale = ?
        |AND attendeeDetails.id = ?
    """.trimMargin(), 3) {
      bindLong(1, eventId)
      bindString(2, locale)
      bindLong(3, attendeeId)
    }
    notifyQueries(-417104291) {
      database.attendeeQueries.attendeeDetailsQueries +
        database.attendeeQueries.attendeeHeaderDataQueries +
        database.attendeeQueries.attendeeMeetingDataQueries +
        database.attendeeQueries.attendeeNameQueries +
        database.attendeeQueries.attendeeVisibilityQueries +
        database.attendeeQueries.visibleAttendeeWithLocaleQueries +
        database.attendeeQueries.existsQueries
    }
  }

  /**
   * Columns are read by position from SELECT attendeeDetails.*, so indexes 0 to 14 rely on the
   * same column order as insert. id, eventId, locale, the four flags and role are asserted
   * non-null.
   */
  override fun <T : Any> attendeeDetails(
    attendeeId: Long,
    locale: String,
    mapper: (
      id: Long,
      eventId: Long,
      locale: String,
      firstName: String?,
      lastName: String?,
      company: String?,
      position: String?,
      thumbnail: String?,
      image: String?,
      originalImage: String?,
      authorized: Boolean,
      refused: Boolean,
      organizer: Boolean,
      hidden: Boolean,
      role: AttendeeRole
    ) -> T
  ): Query<T> = AttendeeDetailsQuery(attendeeId, locale) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6),
      cursor.getString(7),
      cursor.getString(8),
      cursor.getString(9),
      cursor.getLong(10)!! == 1L,
      cursor.getLong(11)!! == 1L,
      cursor.getLong(12)!! == 1L,
      cursor.getLong(13)!! == 1L,
      database.attendeeDetailsAdapter.roleAdapter.decode(cursor.getString(14)!!)
    )
  }

  /**
   * Index 0 is refused and index 1 is hidden, as selected by AttendeeVisibilityQuery; each reads
   * as true only when it equals 1.
   */
  override fun <T : Any> attendeeVisibility(
    attendeeId: Long,
    locale: String,
    mapper: (refused: Boolean, hidden: Boolean) -> T
  ): Query<T> = AttendeeVisibilityQuery(attendeeId, locale) { cursor ->
    mapper(
      cursor.getLong(0)!! == 1L,
      cursor.getLong(1)!! == 1L
    )
  }

  /**
   * Same positional mapping as attendeeDetails, applied to the SQL that also excludes hidden rows.
   */
  override fun <T : Any> visibleAttendeeWithLocale(
    attendeeId: Long,
    locale: String,
    mapper: (
      id: Long,
      eventId: Long,
      locale: String,
      firstName: String?,
      lastName: String?,
      company: String?,
      position: String?,
      thumbnail: String?,
      image: String?,
      originalImage: String?,
      authorized: Boolean,
      refused: Boolean,
      organizer: Boolean,
      hidden: Boolean,
      role: AttendeeRole
    ) -> T
  ): Query<T> = VisibleAttendeeWithLocaleQuery(attendeeId, locale) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6),
      cursor.getString(7),
      cursor.getString(8),
      cursor.getString(9),
      cursor.getLong(10)!! == 1L,
      cursor.getLong(11)!! == 1L,
      cursor.getLong(12)!! == 1L,
      cursor.getLong(13)!! == 1L,
      database.attendeeDetailsAdapter.roleAdapter.decode(cursor.getString(14)!!)
    )
  }

  /**
   * An inner class, so execute can reach the enclosing driver, and the constructor can pass
   * attendeeDetailsQueries so that writes re-run this query.
   */
  private inner class AttendeeDetailsQuery<out T : Any>(
    internal val attendeeId: Long,
    internal val locale: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(attendeeDetailsQueries, mapper) {
    /**
     * Called each time results are needed, binding the captured id to parameter 1 and the locale
     * to parameter 2.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(113348688, """
        |SELECT
        |  attendeeDetails.*
        |FROM attendeeDetails
        |WHERE attendeeDetails.id = ?
        |AND attendeeDetails.locale = ?
    """.trimMargin(), 2) {
      bindLong(1, attendeeId)
      bindString(2, locale)
    }

    /**
     * The label names the query's source file and query name and is used only for display.
     */
    public override fun toString(): String = "AttendeesData.sq:attendeeDetails"
  }

  /**
   * Selects the six columns in the order the attendeeHeaderData mapper reads them.
   */
  private inner class AttendeeHeaderDataQuery<out T : Any>(
    internal val attendeeId: Long,
    internal val locale: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(attendeeHeaderDataQueries, mapper) {
    /**
     * Reordering these columns requires changing the cursor indexes in attendeeHeaderData.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(-355977463, """
        |SELECT
        |  attendeeDetails.firstName,
        |  attendeeDetails.lastName,
        |  attendeeDetails.role,
        |  attendeeDetails.authorized,
        |  attendeeDetails.image,
        |  attendeeDetails.originalImage
        |FROM attendeeDetails
        |WHERE attendeeDetails.id = ?
        |AND attendeeDetails.locale = ?
    """.trimMargin(), 2) {
      bindLong(1, attendeeId)
      bindString(2, locale)
    }

    public override fun toString(): String = "AttendeesData.sq:attendeeHeaderData"
  }

  /**
   * Serves attendeeMeetingData and is registered in attendeeMeetingDataQueries.
   */
  private inner class AttendeeMeetingDataQuery<out T : Any>(
    internal val attendeeId: Long,
    internal val locale: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(attendeeMeetingDataQueries, mapper) {
    public override fun execute(): SqlCursor = driver.executeQuery(-192938093, """
        |SELECT
        |  attendeeDetails.firstName,
        |  attendeeDetails.lastName,
        |  attendeeDetails.thumbnail
        |FROM attendeeDetails
        |WHERE attendeeDetails.id = ?
        |AND attendeeDetails.locale = ?
    """.trimMargin(), 2) {
      bindLong(1, attendeeId)
      bindString(2, locale)
    }

    public override fun toString(): String = "AttendeesData.sq:attendeeMeetingData"
  }

  /**
   * Serves attendeeName; only the two name columns are read.
   */
  private inner class AttendeeNameQuery<out T : Any>(
    internal val attendeeId: Long,
    internal val locale: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(attendeeNameQueries, mapper) {
    public override fun execute(): SqlCursor = driver.executeQuery(1087915837, """
        |SELECT
        |  attendeeDetails.firstName,
        |  attendeeDetails.lastName
        |FROM attendeeDetails
        |WHERE attendeeDetails.id = ?
        |AND attendeeDetails.locale = ?
    """.trimMargin(), 2) {
      bindLong(1, attendeeId)
      bindString(2, locale)
    }

    public override fun toString(): String = "AttendeesData.sq:attendeeName"
  }

  /**
   * Serves attendeeVisibility, selecting refused before hidden.
   */
  private inner class AttendeeVisibilityQuery<out T : Any>(
    internal val attendeeId: Long,
    internal val locale: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(attendeeVisibilityQueries, mapper) {
    public override fun execute(): SqlCursor = driver.executeQuery(-391683516, """
        |SELECT
        |  attendeeDetails.refused,
        |  attendeeDetails.hidden
        |FROM attendeeDetails
        |WHERE attendeeDetails.id = ?
        |AND attendeeDetails.locale = ?
    """.trimMargin(), 2) {
      bindLong(1, attendeeId)
      bindString(2, locale)
    }

    public override fun toString(): String = "AttendeesData.sq:attendeeVisibility"
  }

  /**
   * Same lookup as AttendeeDetailsQuery, but registered in its own list.
   */
  private inner class VisibleAttendeeWithLocaleQuery<out T : Any>(
    internal val attendeeId: Long,
    internal val locale: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(visibleAttendeeWithLocaleQueries, mapper) {
    /**
     * The extra hidden = 0 condition is the only difference from the attendeeDetails SQL.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(-1071455916, """
        |SELECT
        |  attendeeDetails.*
        |FROM attendeeDetails
        |WHERE attendeeDetails.id = ?
        |AND attendeeDetails.locale = ?
        |AND attendeeDetails.hidden = 0
    """.trimMargin(), 2) {
      bindLong(1, attendeeId)
      bindString(2, locale)
    }

    public override fun toString(): String = "AttendeesData.sq:visibleAttendeeWithLocale"
  }

  /**
   * Serves exists and is registered in existsQueries, so inserts and deletes change its result for
   * observers.
   */
  private inner class ExistsQuery<out T : Any>(
    internal val attendeeId: Long,
    internal val locale: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(existsQueries, mapper) {
    /**
     * The inner SELECT 1 stops at the first match, and the outer EXISTS turns the outcome into a
     * single 0 or 1.
     */
    public override fun execute(): SqlCursor = driver.executeQuery(-1188434124, """
        |SELECT EXISTS(
        |  SELECT 1
        |  FROM attendeeDetails
        |  WHERE attendeeDetails.id = ?
        |  AND attendeeDetails.locale = ?
        |)
    """.trimMargin(), 2) {
      bindLong(1, attendeeId)
      bindString(2, locale)
    }

    public override fun toString(): String = "AttendeesData.sq:exists"
  }
}
