/*
 * Reads and writes rows of the profileField table through a SqlDriver. Each of the three read
 * methods takes an eventId and a locale and returns a Query built from a private inner class. That
 * class runs a SELECT filtered on those two values, sorts by groupId and then position, and turns
 * each cursor row into a value with a mapper lambda. The overloads without a mapper wrap each row
 * in a generated data class. save upserts one full row, and delete removes every row for one event
 * and locale pair.
 */
package com.syrefen.db.coredb

import com.syrefen.db.AttendeeDetailsField
import com.syrefen.db.EditProfileFields
import com.syrefen.db.ProfileField2
import com.syrefen.db.ProfileFieldQueries
import com.syrefen.db.ProfileFields
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

internal class ProfileFieldQueriesImpl(private val database: EventDatabaseImpl, private val driver: SqlDriver) : TransacterImpl(driver), ProfileFieldQueries {
  /**
   * Listener list passed to every ProfileFieldsQuery. Because it is copy-on-write, a listener can
   * be added or removed while the list is being iterated.
   */
  internal val profileFields: MutableList<Query<*>> = copyOnWriteList()

  internal val editProfileFields: MutableList<Query<*>> = copyOnWriteList()

  internal val attendeeDetailsField: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Cursor indexes 0 to 2 follow the SELECT column order id, groupId, type. Each !! makes a NULL
   * in any of these columns throw instead of mapping.
   */
  override fun <T : Any> profileFields(eventId: Long, locale: String, mapper: (
    id: String,
    groupId: String,
    type: String
  ) -> T): Query<T> = ProfileFieldsQuery(eventId, locale) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!
    )
  }
  
  /**
   * Convenience overload that builds a ProfileFields value from each row.
   */
  override fun profileFields(eventId: Long, locale: String): Query<ProfileFields> = profileFields(eventId, locale) { id, groupId, type ->
    ProfileFields(
      id,
      groupId,
      type
    )
  }
  
  /**
   * hint (index 4) and canBeHiddenSwitchTitle (index 6) may be null. Columns 5 and 7 are stored as
   * integers and read as true only when they equal exactly 1L, so 0, or any other number such as
   * 2, becomes false.
   */
  override fun <T : Any> editProfileFields(eventId: Long, locale: String, mapper: (
    id: String,
    groupId: String,
    type: String,
    label: String,
    hint: String?,
    canBeHiddenSwitchVisible: Boolean,
    canBeHiddenSwitchTitle: String?,
    readOnly: Boolean
  ) -> T): Query<T> = EditProfileFieldsQuery(eventId, locale) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4),
      cursor.getLong(5)!! == 1L,
      cursor.getString(6),
      cursor.getLong(7)!! == 1L
    )
  }
  
  override fun editProfileFields(eventId: Long, locale: String): Query<EditProfileFields> = editProfileFields(eventId, locale) { id, groupId, type, label, hint, canBeHiddenSwitchVisible, canBeHiddenSwitchTitle, readOnly ->
    EditProfileFields(
      id,
      groupId,
      type,
      label,
      hint,
      canBeHiddenSwitchVisible,
      canBeHiddenSwitchTitle,
      readOnly
    )
  }
  
  /**
   * Maps only the four columns the attendee-details SELECT returns. label must not be null here,
   * unlike hint in editProfileFields.
   */
  override fun <T : Any> attendeeDetailsField(eventId: Long, locale: String, mapper: (
    id: String,
    groupId: String,
    type: String,
    label: String
  ) -> T): Query<T> = AttendeeDetailsFieldQuery(eventId, locale) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!
    )
  }
  
  override fun attendeeDetailsField(eventId: Long, locale: String): Query<AttendeeDetailsField> = attendeeDetailsField(eventId, locale) { id, groupId, type, label ->
    AttendeeDetailsField(
      id,
      groupId,
      type,
      label
    )
  }
  
  /**
   * Binds 13 values by position, so their order must match the table's column order. Because of
   * INSERT OR REPLACE, a conflict on a key constraint replaces the existing row instead of
   * failing.
   */
  override fun save(profileField: ProfileField2) {
    driver.execute(2007324213, """INSERT OR REPLACE INTO profileField VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)""", 13) {
      bindString(1, profileField.id)
      bindLong(2, profileField.eventId)
      bindString(3, profileField.locale)
      bindString(4, profileField.groupId)
      bindString(5, profileField.type)
      bindString(6, profileField.label)
      bindString(7, profileField.hint)
      // Booleans are written as 1L or 0L, which matches the == 1L decoding in editProfileFields.
      bindLong(8, if (profileField.hiddenForUsers) 1L else 0L)
      bindLong(9, if (profileField.canBeHiddenSwitchVisible) 1L else 0L)
      bindString(10, profileField.canBeHiddenSwitchTitle)
      bindLong(11, if (profileField.readOnly) 1L else 0L)
      bindLong(12, if (profileField.searchable) 1L else 0L)
      // The Int position is widened to Long. The reads use it as the secondary sort key within a
      // group.
      bindLong(13, profileField.position.toLong())
    }
    notifyQueries(2007324213) {
      database.speakerLinkQueries.profileFields +
        database.speakerLinkQueries.editProfileFields +
        database.speakerLinkQueries.attendeeDetailsField
    }
  }
  
  /**
   * Removes every field for that event and locale only. For example, deleting eventId 5 with "en"
   * leaves that event's "de" rows in place.
   */
  override fun delete(eventId: Long, locale: String) {
    driver.execute(172215395, """
        |DELETE FROM profileField
        |WHERE eventId = ?
        |AND locale = ?
        """.trimMargin(), 2) {
      bindLong(1, eventId)
      bindString(2, locale)
    }
    notifyQueries(172215395) {
      database.speakerLinkQueries.profileFields +
        database.speakerLinkQueries.editProfileFields +
        database.speakerLinkQueries.attendeeDetailsField
    }
  }
  
  /**
   * execute runs the SELECT again on every call, binding the eventId and locale stored in the
   * query. Because rows are sorted by groupId first, fields of the same group come out next to
   * each other.
   */
  private inner class ProfileFieldsQuery<out T : Any>(
    val eventId: Long,
    val locale: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(profileFields, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(701205514, """
    |SELECT
    |  id,
    |  groupId,
    |  type
    |FROM profileField
    |WHERE eventId = ?
    |AND locale = ?
    |ORDER BY groupId, position ASC
    """.trimMargin(), 2) {
      bindLong(1, eventId)
      bindString(2, locale)
    }
    
    /**
     * Label that identifies this query when it is printed or logged.
     */
    override fun toString(): String = "ProfileField.sq:profileFields"
  }
  
  private inner class EditProfileFieldsQuery<out T : Any>(
    val eventId: Long,
    val locale: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(editProfileFields, mapper) {
    /**
     * Uses the same filter and sort as profileFields but returns the eight columns the edit mapper
     * reads.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-500069856, """
    |SELECT
    |  id,
    |  groupId,
    |  type,
    |  label,
    |  hint,
    |  canBeHiddenSwitchVisible,
    |  canBeHiddenSwitchTitle,
    |  readOnly
    |FROM profileField
    |WHERE eventId = ?
    |AND locale = ?
    |ORDER BY groupId, position ASC
    """.trimMargin(), 2) {
      bindLong(1, eventId)
      bindString(2, locale)
    }
    
    override fun toString(): String = "ProfileField.sq:editProfileFields"
  }
  
  private inner class AttendeeDetailsFieldQuery<out T : Any>(
    val eventId: Long,
    val locale: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(attendeeDetailsField, mapper) {
    /**
     * Uses the same filter and sort as the other two reads, returning only id, groupId, type and
     * label.
     */
    override fun execute(): SqlCursor = driver.executeQuery(1551816298, """
    |SELECT
    |  id,
    |  groupId,
    |  type,
    |  label
    |FROM profileField
    |WHERE eventId = ?
    |AND locale = ?
    |ORDER BY groupId, position ASC
    """.trimMargin(), 2) {
      bindLong(1, eventId)
      bindString(2, locale)
    }
    
    override fun toString(): String = "ProfileField.sq:attendeeDetailsField"
  }
}
