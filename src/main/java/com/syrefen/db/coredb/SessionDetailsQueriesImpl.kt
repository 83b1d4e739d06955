/*
 * Reads session data for one locale from a SQLDelight database and turns each row into a typed
 * result. Each public query has two forms: a generic one that takes a caller mapper, and one that
 * passes the matching result class constructor as that mapper. The generic form builds a private
 * inner Query whose execute() runs a fixed SELECT with the arguments bound to its placeholders.
 * Its cursor lambda reads columns by position and decodes stored values through the database's
 * session and tag adapters. Each inner query is given one of the listener lists declared at the
 * top, and that list holds its listeners.
 */
package com.syrefen.db.coredb

import com.syrefen.db.SessionAdvancedSettings
import com.syrefen.db.SessionCalendarInfo
import com.syrefen.db.SessionDetails
import com.syrefen.db.SessionDetailsAttachment
import com.syrefen.db.SessionDetailsHeader
import com.syrefen.db.SessionDetailsLocation
import com.syrefen.db.SessionDetailsQueries
import com.syrefen.db.SessionDetailsSpeaker
import com.syrefen.db.SessionDetailsTag
import com.syrefen.db.SessionStyle
import com.syrefen.db.TagVisibility
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import java.util.Date
import java.util.EnumSet

/**
 * Implements the query interface on the given driver; within the shown code, the database
 * reference is only used to reach its column adapters.
 */
internal class SessionDetailsQueriesImpl(private val database: EventDatabaseImpl, private val driver: SqlDriver) : TransacterImpl(driver), SessionDetailsQueries {
  /**
   * Listener list handed to header queries; copyOnWriteList lets listeners be added or removed
   * while the list is being iterated.
   */
  public val headerQueries: MutableList<Query<*>> = copyOnWriteList()

  public val detailsQueries: MutableList<Query<*>> = copyOnWriteList()

  public val speakerQueries: MutableList<Query<*>> = copyOnWriteList()

  public val attachmentQueries: MutableList<Query<*>> = copyOnWriteList()

  public val locationQueries: MutableList<Query<*>> = copyOnWriteList()

  public val tagQueries: MutableList<Query<*>> = copyOnWriteList()

  public val sessionQueries: MutableList<Query<*>> = copyOnWriteList()

  public val nameQueries: MutableList<Query<*>> = copyOnWriteList()

  public val styleQueries: MutableList<Query<*>> = copyOnWriteList()

  public val calendarInfoQueries: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Column 2 stores the settings as one Long that the session settings adapter decodes into an
   * EnumSet. Title and settings are asserted non-null, so a NULL in either throws when that row is
   * mapped.
   */
  override fun <T : Any> sessionDetailsHeader(
    serverId: Long,
    eventId: Long,
    locale: String,
    mapper: (title: String, image: String?, settings: EnumSet<SessionAdvancedSettings>) -> T,
  ): Query<T> = SessionDetailsHeaderQuery(serverId, eventId, locale) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1),
      database.sessionAdapter.settingsAdapter.decode(cursor.getLong(2)!!)
    )
  }

  /**
   * Start and end dates are stored as Longs and decoded by separate adapters; only the description
   * may be NULL.
   */
  override fun <T : Any> sessionDetails(
    serverId: Long,
    eventId: Long,
    locale: String,
    mapper: (startDate: Date, endDate: Date, description: String?) -> T,
  ): Query<T> = SessionDetailsQuery(serverId, eventId, locale) { cursor ->
    mapper(
      database.sessionAdapter.startDateAdapter.decode(cursor.getLong(0)!!),
      database.sessionAdapter.endDateAdapter.decode(cursor.getLong(1)!!),
      cursor.getString(2)
    )
  }

  /**
   * authorized is true only when the stored value is exactly 1: 1 gives true, while 0 or 2 give
   * false. Rows arrive already ordered by the SQL, one per linked, non-hidden speaker.
   */
  override fun <T : Any> sessionDetailsSpeaker(
    sessionId: Long,
    locale: String,
    mapper: (
      id: Long,
      firstName: String?,
      lastName: String?,
      company: String?,
      position: String?,
      thumbnail: String?,
      authorized: Boolean
    ) -> T,
  ): Query<T> = SessionDetailsSpeakerQuery(sessionId, locale) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getLong(6)!! == 1L
    )
  }

  /**
   * size stays nullable and is passed through as is, while isExternal follows the same exactly-1
   * rule as speaker authorization. serverId and title must be non-null.
   */
  override fun <T : Any> sessionDetailsAttachment(
    sessionId: Long,
    eventId: Long,
    locale: String,
    mapper: (
      serverId: Long,
      title: String,
      mime: String?,
      url: String?,
      size: Long?,
      isExternal: Boolean
    ) -> T,
  ): Query<T> = SessionDetailsAttachmentQuery(sessionId, eventId, locale) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getLong(5)!! == 1L
    )
  }

  /**
   * pinType is narrowed to Int only when present, so a NULL column reaches the mapper as null, not
   * 0.
   */
  override fun <T : Any> sessionDetailsLocation(
    sessionId: Long,
    locale: String,
    mapper: (
      serverId: Long,
      name: String,
      mapId: Long?,
      pinId: Long?,
      pinType: Int?
    ) -> T,
  ): Query<T> = SessionDetailsLocationQuery(sessionId, locale) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getLong(2),
      cursor.getLong(3),
      cursor.getLong(4)?.toInt()
    )
  }

  /**
   * color is read as a Long and narrowed with toInt(), which keeps the low 32 bits: a stored
   * 4294901760 reaches the mapper as -65536.
   */
  override fun <T : Any> sessionDetailsTag(
    sessionId: Long,
    locale: String,
    withoutVisibility: TagVisibility,
    excludedTagId: Long,
    mapper: (serverId: Long, name: String, color: Int) -> T,
  ): Query<T> = SessionDetailsTagQuery(sessionId, locale, withoutVisibility, excludedTagId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getLong(2)!!.toInt()
    )
  }

  /**
   * Reads the UTC start and end columns, not the ones used by sessionDetails, and decodes each
   * with its own adapter.
   */
  override fun <T : Any> sessionCalendarInfo(
    serverId: Long,
    eventId: Long,
    locale: String,
    mapper: (
      title: String,
      description: String?,
      startDateUtc: Date,
      endDateUtc: Date
    ) -> T,
  ): Query<T> = SessionCalendarInfoQuery(serverId, eventId, locale) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1),
      database.sessionAdapter.startDateUtcAdapter.decode(cursor.getLong(2)!!),
      database.sessionAdapter.endDateUtcAdapter.decode(cursor.getLong(3)!!)
    )
  }

  /**
   * Returns the decoded style directly with no caller mapper. The column is stored as text and
   * must not be NULL.
   */
  override fun sessionStyle(
    serverId: Long,
    eventId: Long,
    locale: String,
  ): Query<SessionStyle> = SessionStyleQuery(serverId, eventId, locale) { cursor ->
    database.sessionAdapter.styleAdapter.decode(cursor.getString(0)!!)
  }

  /**
   * Convenience overload that feeds the SessionDetails constructor into the generic form; the
   * other non-generic overloads below follow the same pattern.
   */
  override fun sessionDetails(
    serverId: Long,
    eventId: Long,
    locale: String,
  ): Query<SessionDetails> = sessionDetails(serverId, eventId, locale) { startDate, endDate, description ->
    SessionDetails(
      startDate,
      endDate,
      description
    )
  }

  override fun sessionDetailsSpeaker(sessionId: Long, locale: String): Query<SessionDetailsSpeaker>
      = sessionDetailsSpeaker(sessionId, locale) { id, firstName, lastName, company, position, thumbnail, authorized ->
    SessionDetailsSpeaker(
      id,
      firstName,
      lastName,
      company,
      position,
      thumbnail,
      authorized
    )
  }

  override fun sessionDetailsAttachment(
    sessionId: Long,
    eventId: Long,
    locale: String,
  ): Query<SessionDetailsAttachment> = sessionDetailsAttachment(sessionId, eventId, locale) {
      serverId, title, mime, url, size, isExternal ->
    SessionDetailsAttachment(
      serverId,
      title,
      mime,
      url,
      size,
      isExternal
    )
  }

  override fun sessionDetailsTag(
    sessionId: Long,
    locale: String,
    withoutVisibility: TagVisibility,
    excludedTagId: Long,
  ): Query<SessionDetailsTag> = sessionDetailsTag(sessionId, locale, withoutVisibility,
      excludedTagId) { serverId, name, color ->
    SessionDetailsTag(
      serverId,
      name,
      color
    )
  }

  override fun sessionDetailsLocation(sessionId: Long, locale: String): Query<SessionDetailsLocation>
      = sessionDetailsLocation(sessionId, locale) { serverId, name, mapId, pinId, pinType ->
    SessionDetailsLocation(
      serverId,
      name,
      mapId,
      pinId,
      pinType
    )
  }

  /**
   * Reads only the title, which sessionDetailsHeader also reads along with image and settings. It
   * registers in its own list, nameQueries.
   */
  override fun sessionName(
    serverId: Long,
    eventId: Long,
    locale: String,
  ): Query<String> = SessionNameQuery(serverId, eventId, locale) { cursor ->
    cursor.getString(0)!!
  }

  override fun sessionDetailsHeader(
    serverId: Long,
    eventId: Long,
    locale: String,
  ): Query<SessionDetailsHeader> = sessionDetailsHeader(serverId, eventId, locale) { title,
      image, settings ->
    SessionDetailsHeader(
      title,
      image,
      settings
    )
  }

  override fun sessionCalendarInfo(
    serverId: Long,
    eventId: Long,
    locale: String,
  ): Query<SessionCalendarInfo> = sessionCalendarInfo(serverId, eventId, locale) {
      title, description, startDateUtc, endDateUtc ->
    SessionCalendarInfo(
      title,
      description,
      startDateUtc,
      endDateUtc
    )
  }

  /**
   * An inner class, so execute() can reach the enclosing driver and listener lists. The arguments
   * are fixed at construction, so other keys need a new query object.
   */
  private inner class SessionDetailsHeaderQuery<out T : Any>(
    public val serverId: Long,
    public val eventId: Long,
    public val locale: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(headerQueries, mapper) {
    /**
     * The SELECT column order fixes the cursor indices 0 to 2 read in sessionDetailsHeader. The 3
     * is the placeholder count the binder fills, and bind indices are 1-based, following the order
     * of the ? marks.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-1_199_465_492, """
    |SELECT
    |  session.title,
    |  session.image,
    |  session.settings
    |FROM session
    |WHERE session.serverId = ?
    |AND session.eventId = ?
    |AND session.locale = ?
    """.trimMargin(), 3) {
      bindLong(1, serverId)
      bindLong(2, eventId)
      bindString(3, locale)
    }

    override fun toString(): String = "SessionDetails.sq:sessionDetailsHeader"
  }

  private inner class SessionDetailsQuery<out T : Any>(
    public val serverId: Long,
    public val eventId: Long,
    public val locale: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(detailsQueries, mapper) {
    /**
     * Uses the same WHERE clause as the header query. When no row matches these keys, the cursor
     * is simply empty rather than an error.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-2_145_490_817, """
    |SELECT
    |  session.startDate,
    |  session.endDate,
    |  session.description
    |FROM session
    |WHERE session.serverId = ?
    |AND session.eventId = ?
    |AND session.locale = ?
    """.trimMargin(), 3) {
      bindLong(1, serverId)
      bindLong(2, eventId)
      bindString(3, locale)
    }

    override fun toString(): String = "SessionDetails.sq:sessionDetails"
  }

  private inner class SessionDetailsSpeakerQuery<out T : Any>(
    public val sessionId: Long,
    public val locale: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(speakerQueries, mapper) {
    /**
     * The session id is bound inside the JOIN condition, so only links for that session match.
     * Hidden speakers are dropped, and a speaker linked twice to the session would appear twice.
     * Results follow attendeeOrder.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-1_332_555_136, """
    |SELECT
    |  speaker.id,
    |  speaker.firstName,
    |  speaker.lastName,
    |  speaker.company,
    |  speaker.position,
    |  speaker.thumbnail,
    |  speaker.authorized
    |FROM speaker
    |JOIN sessionSpeaker
    |  ON sessionSpeaker.sessionId = ?
    |  AND sessionSpeaker.attendeeId = speaker.id
    |WHERE speaker.locale = ?
    |AND speaker.hidden = 0
    |ORDER BY sessionSpeaker.attendeeOrder ASC
    """.trimMargin(), 2) {
      bindLong(1, sessionId)
      bindString(2, locale)
    }

    override fun toString(): String = "SessionDetails.sq:sessionDetailsSpeaker"
  }

  private inner class SessionDetailsAttachmentQuery<out T : Any>(
    public val sessionId: Long,
    public val eventId: Long,
    public val locale: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(attachmentQueries, mapper) {
    /**
     * There is no ORDER BY, so SQL leaves the order of attachments unspecified.
     */
    override fun execute(): SqlCursor = driver.executeQuery(981_093_122, """
    |SELECT
    |  sessionAttachment.serverId,
    |  sessionAttachment.title,
    |  sessionAttachment.mime,
    |  sessionAttachment.url,
    |  sessionAttachment.size,
    |  sessionAttachment.isExternal
    |FROM sessionAttachment
    |WHERE sessionAttachment.sessionId = ?
    |AND sessionAttachment.eventId = ?
    |AND sessionAttachment.locale = ?
    """.trimMargin(), 3) {
      bindLong(1, sessionId)
      bindLong(2, eventId)
      bindString(3, locale)
    }

    override fun toString(): String = "SessionDetails.sq:sessionDetailsAttachment"
  }

  private inner class SessionDetailsLocationQuery<out T : Any>(
    public val sessionId: Long,
    public val locale: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(locationQueries, mapper) {
    /**
     * As with speakers, the session id sits in the JOIN condition and order comes from
     * locationOrder. Here there is no hidden filter, and the locale only filters location rows.
     */
    override fun execute(): SqlCursor = driver.executeQuery(1_381_203_284, """
    |SELECT
    |  location.serverId,
    |  location.name,
    |  location.mapId,
    |  location.pinId,
    |  location.pinType
    |FROM location
    |JOIN sessionLocation
    |  ON sessionLocation.sessionId = ?
    |  AND sessionLocation.locationId = location.serverId
    |WHERE location.locale = ?
    |ORDER BY sessionLocation.locationOrder ASC
    """.trimMargin(), 2) {
      bindLong(1, sessionId)
      bindString(2, locale)
    }

    override fun toString(): String = "SessionDetails.sq:sessionDetailsLocation"
  }

  private inner class SessionDetailsTagQuery<out T : Any>(
    public val sessionId: Long,
    public val locale: String,
    public val visibility: TagVisibility,
    public val excludedTagId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(tagQueries, mapper) {
    /**
     * A tag is excluded if its visibility equals the given value or if it is the one tag with
     * excludedTagId. Under SQL rules, a NULL visibility also fails the != test, so such tags are
     * dropped too.
     */
    override fun execute(): SqlCursor = driver.executeQuery(1_386_453_659, """
    |SELECT
    |  tag.serverId,
    |  tag.name,
    |  tag.color
    |FROM tag
    |JOIN sessionTag
    |  ON sessionTag.sessionId = ?
    |  AND sessionTag.tagId = tag.serverId
    |WHERE tag.locale = ?
    |AND tag.visibility != ?
    |AND tag.serverId != ?
    |ORDER BY sessionTag.tagOrder ASC
    """.trimMargin(), 4) {
      bindLong(1, sessionId)
      bindString(2, locale)
      // The excluded visibility is bound in its stored (encoded) form.
      bindString(3, database.tagAdapter.visibilityAdapter.encode(visibility))
      bindLong(4, excludedTagId)
    }

    override fun toString(): String = "SessionDetails.sq:sessionDetailsTag"
  }

  private inner class SessionStyleQuery<out T : Any>(
    public val serverId: Long,
    public val eventId: Long,
    public val locale: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(styleQueries, mapper) {
    /**
     * Selects only the style column, under the same three keys as the other session queries.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-1_203_568_850, """
    |SELECT
    |  session.style
    |FROM session
    |WHERE session.serverId = ?
    |AND session.eventId = ?
    |AND session.locale = ?
    """.trimMargin(), 3) {
      bindLong(1, serverId)
      bindLong(2, eventId)
      bindString(3, locale)
    }

    override fun toString(): String = "SessionDetails.sq:sessionStyle"
  }

  private inner class SessionNameQuery<out T : Any>(
    public val serverId: Long,
    public val eventId: Long,
    public val locale: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(nameQueries, mapper) {
    /**
     * The selected title is the single column that sessionName reads at index 0.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-177_539_730, """
    |SELECT
    |  session.title
    |FROM session
    |WHERE session.serverId = ?
    |AND session.eventId = ?
    |AND session.locale = ?
    """.trimMargin(), 3) {
      bindLong(1, serverId)
      bindLong(2, eventId)
      bindString(3, locale)
    }

    override fun toString(): String = "SessionDetails.sq:sessionName"
  }

  private inner class SessionCalendarInfoQuery<out T : Any>(
    public val serverId: Long,
    public val eventId: Long,
    public val locale: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(calendarInfoQueries, mapper) {
    /**
     * The four columns must stay in the order that the sessionCalendarInfo lambda reads by index,
     * so reordering this SELECT means updating that lambda too.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-826_151_697, """
    |SELECT
    |  session.title,
    |  session.description,
    |  session.startDateUtc,
    |  session.endDateUtc
    |FROM session
    |WHERE session.serverId = ?
    |AND session.eventId = ?
    |AND session.locale = ?
    """.trimMargin(), 3) {
      bindLong(1, serverId)
      bindLong(2, eventId)
      bindString(3, locale)
    }

    override fun toString(): String = "SessionDetails.sq:sessionCalendarInfo"
  }
}
