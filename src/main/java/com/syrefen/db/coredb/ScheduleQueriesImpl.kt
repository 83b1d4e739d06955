/*
 * Runs the schedule screens' SQL through a SqlDriver as SQLDelight Query objects: each public
 * method only builds an inner Query whose execute() sends SQL assembled from the companion's
 * shared column fragments, with one IN list per collection argument, sized by createArguments. The
 * placeholder count given to executeQuery is worked out from the collection sizes, so a new
 * placeholder means changing that count and its binder together. Rows come back in the fixed
 * column order of the fragments and become values through the mapper handed to Query. Each
 * statement kind has its own listener list, so a notification on one list re-runs only queries of
 * that kind.
 */
package com.syrefen.db.coredb

import com.syrefen.db.AdvertisementBackgroundStyle
import com.syrefen.db.AdvertisementOnTapAction
import com.syrefen.db.FavoriteType
import com.syrefen.db.ScheduleLocation
import com.syrefen.db.ScheduleQueries
import com.syrefen.db.ScheduleSpeaker
import com.syrefen.db.ScheduleTag
import com.syrefen.db.SessionStyle
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList
import java.util.Date

/**
 * Read-only statements behind the schedule screens. Sessions and advertisements are limited to the
 * access groups passed in; each list binds through its Execute1/Bind helper in placeholder order.
 */
internal class ScheduleQueriesImpl(
  internal val database: EventDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), ScheduleQueries {
  /**
   * Live queries of ScheduleSessionQuery. As with each list below, a Query adds itself here while
   * it has listeners, and notifyQueries on the list makes those queries execute again;
   * copyOnWriteList lets listeners be added and removed while the list is being walked.
   */
  internal val scheduleSessionQueries: MutableList<Query<*>> = copyOnWriteList()

  internal val scheduleSessionForTagsQueries: MutableList<Query<*>> = copyOnWriteList()

  internal val favoriteScheduleSessionQueries: MutableList<Query<*>> = copyOnWriteList()

  internal val scheduleSessionForLocationQueries: MutableList<Query<*>> = copyOnWriteList()

  internal val scheduleSessionForQueryQueries: MutableList<Query<*>> = copyOnWriteList()

  internal val scheduleSpeakerQueries: MutableList<Query<*>> = copyOnWriteList()

  internal val scheduleTagQueries: MutableList<Query<*>> = copyOnWriteList()

  internal val scheduleLocationQueries: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Kept apart from scheduleLocationQueries, so the location count can be notified on its own.
   */
  internal val scheduleLocationCountQueries: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Listeners of the day count, whose statement reads both the session and the advertisement
   * tables.
   */
  internal val scheduleDaysCountQueries: MutableList<Query<*>> = copyOnWriteList()

  internal val scheduleAdvertisementQueries: MutableList<Query<*>> = copyOnWriteList()

  internal val scheduleAdvertisementForLocationQueries: MutableList<Query<*>> = copyOnWriteList()

  internal val scheduleAdvertisementForQueryQueries: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Every session of the event in the locale that one of groupIds may see and that starts at or
   * after since, with isFavorite telling whether the device holds an undeleted favourite of
   * favoriteType for it.
   */
  override fun <T : Any> selectFavoriteSessionsSince(
    eventId: Long,
    deviceId: String,
    favoriteType: FavoriteType,
    groupIds: Collection<Long>,
    locale: String,
    since: Date,
    mapper: (
      sessionId: Long,
      eventId: Long,
      title: String,
      startDate: Date,
      endDate: Date,
      thumbnail: String?,
      style: SessionStyle,
      locationId: Long?,
      isFavorite: Boolean
    ) -> T
  ): Query<T> = ScheduleSessionQuery(eventId, deviceId, favoriteType, groupIds, locale, since,
      SessionCursorMapper(mapper, this))

  /**
   * Like selectFavoriteSessionsSince, narrowed to sessions that carry one of tagIds or have a
   * style in dontFilterStyles. An empty tagIds renders as IN (), which matches nothing, so only
   * the dontFilterStyles sessions remain; with both empty, no row is returned.
   */
  override fun <T : Any> selectFavoriteSessions(
    eventId: Long,
    deviceId: String,
    favoriteType: FavoriteType,
    groups: Collection<Long>,
    tagIds: Collection<Long>,
    dontFilterStyles: Collection<SessionStyle>,
    locale: String,
    since: Date,
    mapper: (
      sessionId: Long,
      eventId: Long,
      title: String,
      startDate: Date,
      endDate: Date,
      thumbnail: String?,
      style: SessionStyle,
      locationId: Long?,
      isFavorite: Boolean
    ) -> T
  ): Query<T> = ScheduleSessionForTagsQuery(eventId, deviceId, favoriteType, groups, tagIds,
      dontFilterStyles, locale, since, SessionForTagsCursorMapper(mapper, this))

  /**
   * Only sessions the device has an undeleted favourite of favoriteType for, limited to the given
   * styles, so isFavorite is always true; an empty styles collection returns no rows.
   */
  override fun <T : Any> selectSessionsFiltered(
    groups: Collection<Long>,
    deviceId: String,
    eventId: Long,
    favoriteType: FavoriteType,
    locale: String,
    styles: Collection<SessionStyle>,
    since: Date,
    mapper: (
      sessionId: Long,
      eventId: Long,
      title: String,
      startDate: Date,
      endDate: Date,
      thumbnail: String?,
      style: SessionStyle,
      locationId: Long?,
      isFavorite: Boolean
    ) -> T
  ): Query<T> = FavoriteScheduleSessionQuery(groups, deviceId, eventId, favoriteType, locale,
      styles, since, FavoriteScheduleSessionMapper(mapper, this))

  /**
   * Sessions held at locationId. Here the mapper's locationId is that location rather than the
   * session's first one, which is why its type is non-null.
   */
  override fun <T : Any> selectFavoriteSessionsForEvent(
    eventId: Long,
    deviceId: String,
    favoriteType: FavoriteType,
    groups: Collection<Long>,
    locationId: Long,
    locale: String,
    since: Date,
    mapper: (
      sessionId: Long,
      eventId: Long,
      title: String,
      startDate: Date,
      endDate: Date,
      thumbnail: String?,
      style: SessionStyle,
      locationId: Long,
      isFavorite: Boolean
    ) -> T
  ): Query<T> = ScheduleSessionForLocationQuery(eventId, deviceId, favoriteType, groups,
      locationId, locale, since, SessionForLocationCursorMapper(mapper, this))

  /**
   * The schedule search: sessions whose title or a tag name contains query, or that are held at
   * one of locations, or given by one of speakerIds. An empty locations or speakerIds only
   * switches off that part of the search.
   */
  override fun <T : Any> selectFavoriteSessionsFiltered(
    eventId: Long,
    deviceId: String,
    favoriteType: FavoriteType,
    groups: Collection<Long>,
    locale: String,
    since: Date,
    query: String,
    locations: Collection<Long>,
    speakerIds: Collection<Long>,
    mapper: (
      sessionId: Long,
      eventId: Long,
      title: String,
      startDate: Date,
      endDate: Date,
      thumbnail: String?,
      style: SessionStyle,
      locationId: Long?,
      isFavorite: Boolean
    ) -> T
  ): Query<T> = ScheduleSessionForQueryQuery(eventId, deviceId, favoriteType, groups, locale, since,
      query, locations, speakerIds, SessionForQueryCursorMapper(mapper, this))

  /**
   * Speakers paired with the session they speak at, one row per pair, so a speaker of three
   * sessions appears three times.
   */
  override fun selectSpeakers(
    groups: Collection<Long>,
    eventId: Long,
    locale: String
  ): Query<ScheduleSpeaker> = ScheduleSpeakerQuery(groups, eventId, locale,
      SpeakerCursorMapper(ScheduleSpeakerFactory))

  /**
   * Tags paired with their session, for sessions visible to groups, leaving out the tag whose
   * serverId is excludedTagId.
   */
  override fun selectSessionsByIds(
    groups: Collection<Long>,
    eventId: Long,
    locale: String,
    excludedTagId: Long
  ): Query<ScheduleTag> = ScheduleTagQuery(groups, eventId, locale, excludedTagId,
      TagCursorMapper(ScheduleTagFactory, this))

  /**
   * Locations paired with their session, each session's locations in their location order.
   */
  override fun selectLocations(
    groups: Collection<Long>,
    eventId: Long,
    locale: String
  ): Query<ScheduleLocation> = ScheduleLocationQuery(groups, eventId, locale,
      ScheduleLocationMapper(CreateLocation))

  /**
   * A one-row query holding the number of distinct locations used by sessions visible to groups.
   */
  override fun selectLocationId(
    groups: Collection<Long>,
    eventId: Long,
    locale: String
  ): Query<Long> = ScheduleLocationCountQuery(groups, eventId, locale, ReadLocationCount)

  /**
   * A one-row query holding the number of distinct start days of the event's sessions and
   * advertisements; access groups and dates play no part in it.
   */
  override fun selectSessionId(eventId: Long, locale: String): Query<Long> =
      ScheduleDaysCountQuery(eventId, locale, ReadDaysCount)

  /**
   * Advertisements visible to groups that have not ended before since, each with its first
   * location when it has one.
   */
  override fun <T : Any> advertisements(
    groups: Collection<Long>,
    eventId: Long,
    locale: String,
    since: Date,
    mapper: (
      serverId: Long,
      eventId: Long,
      title: String,
      startDate: Date,
      endDate: Date,
      image: String?,
      showTitle: Boolean,
      titleColor: Int?,
      logo: String?,
      site: String?,
      startColor: Int?,
      endColor: Int?,
      onTapAction: AdvertisementOnTapAction,
      backgroundStyle: AdvertisementBackgroundStyle,
      locationId: Long?
    ) -> T
  ): Query<T> = ScheduleAdvertisementQuery(groups, eventId, locale, since,
      ScheduleAdvertisementMapper(mapper, this))

  /**
   * Advertisements placed at locationId; eventId and locationId reach the query in its
   * constructor's order, which differs from the order of this method's parameters.
   */
  override fun <T : Any> advertisementsForLocation(
    groups: Collection<Long>,
    locationId: Long,
    eventId: Long,
    locale: String,
    since: Date,
    mapper: (
      serverId: Long,
      eventId: Long,
      title: String,
      startDate: Date,
      endDate: Date,
      image: String?,
      showTitle: Boolean,
      titleColor: Int?,
      logo: String?,
      site: String?,
      startColor: Int?,
      endColor: Int?,
      onTapAction: AdvertisementOnTapAction,
      backgroundStyle: AdvertisementBackgroundStyle,
      locationId: Long
    ) -> T
  ): Query<T> = ScheduleAdvertisementForLocationQuery(groups, eventId, locationId, locale, since,
      ScheduleAdvertisementForLocationMapper(mapper, this))

  /**
   * The advertisement search: titles containing query, or advertisements placed at one of
   * locations; an empty locations leaves only the title part.
   */
  override fun <T : Any> searchAdvertisements(
    groups: Collection<Long>,
    eventId: Long,
    locale: String,
    since: Date,
    query: String,
    locations: Collection<Long>,
    mapper: (
      serverId: Long,
      eventId: Long,
      title: String,
      startDate: Date,
      endDate: Date,
      image: String?,
      showTitle: Boolean,
      titleColor: Int?,
      logo: String?,
      site: String?,
      startColor: Int?,
      endColor: Int?,
      onTapAction: AdvertisementOnTapAction,
      backgroundStyle: AdvertisementBackgroundStyle,
      locationId: Long?
    ) -> T
  ): Query<T> = ScheduleAdvertisementForQueryQuery(groups, eventId, locale, since, query, locations,
      ScheduleAdvertisementForQueryMapper(mapper, this))

  inner class ScheduleSessionQuery<out T : Any>(
    val eventId: Long,
    val deviceId: String,
    val favoriteType: FavoriteType,
    val groupIds: Collection<Long>,
    val locale: String,
    val since: Date,
    mapper: (SqlCursor) -> T
  ) : Query<T>(scheduleSessionQueries, mapper) {
    // With N groups the statement has N + 6 placeholders: 3 in the favourite flag, N in the group
    // list, then eventId, locale and since, so 2 groups give 8. The null identifier keeps the
    // driver from caching a prepared statement, because the text changes with the group count.
    // DISTINCT folds the duplicate rows the sessionGroup join makes when a session belongs to
    // several of the groups. since is compared with startDate, so a session already running at
    // since is left out.
    override fun execute(): SqlCursor = driver.executeQuery(null, """
    |SELECT DISTINCT
    |  $SESSION_COLUMNS,
    |  $SESSION_FIRST_LOCATION,
    |  $SESSION_IS_FAVORITE
    |FROM session
    |JOIN sessionGroup
    |  ON sessionGroup.sessionId = session.serverId
    |  AND sessionGroup.groupId IN ${createArguments(groupIds.size)}
    |WHERE session.eventId = ?
    |AND session.locale = ?
    |AND session.startDate >= ?
    |ORDER BY session.startDate ASC, session.title ASC
    """.trimMargin(), groupIds.size + 6, BindSessionQuery(this, this@ScheduleQueriesImpl))

    override fun toString(): String = "Schedule.sq:sessions"
  }

  /**
   * Its statement has groups + tagIds + dontFilterStyles + 6 placeholders: 3 for the favourite
   * flag, the three IN lists in that order, then eventId, locale and since, so 1 group, 2 tags and
   * 1 style give 10. The tag test is a subquery, so a session with several matching tags still
   * yields a single row.
   */
  inner class ScheduleSessionForTagsQuery<out T : Any>(
    val eventId: Long,
    val deviceId: String,
    val favoriteType: FavoriteType,
    val groups: Collection<Long>,
    val tagIds: Collection<Long>,
    val dontFilterStyles: Collection<SessionStyle>,
    val locale: String,
    val since: Date,
    mapper: (SqlCursor) -> T
  ) : Query<T>(scheduleSessionForTagsQueries, mapper) {
    // Sessions of the styles in dontFilterStyles are kept whatever their tags.
    override fun execute(): SqlCursor = driver.executeQuery(null, """
    |SELECT DISTINCT
    |  $SESSION_COLUMNS,
    |  $SESSION_FIRST_LOCATION,
    |  $SESSION_IS_FAVORITE
    |FROM session
    |JOIN sessionGroup
    |  ON sessionGroup.sessionId = session.serverId
    |  AND sessionGroup.groupId IN ${createArguments(groups.size)}
    |WHERE (
    |  session.serverId IN (
    |    SELECT sessionTag.sessionId
    |    FROM sessionTag
    |    WHERE sessionTag.eventId = session.eventId
    |    AND sessionTag.tagId IN ${createArguments(tagIds.size)}
    |  )
    |  OR session.style IN ${createArguments(dontFilterStyles.size)}
    |)
    |AND session.eventId = ?
    |AND session.locale = ?
    |AND session.startDate >= ?
    |ORDER BY session.startDate ASC, session.title ASC
    """.trimMargin(), groups.size + tagIds.size + dontFilterStyles.size + 6,
        BindSessionForTagsQuery(this, this@ScheduleQueriesImpl))

    override fun toString(): String = "Schedule.sq:sessionsForTags"
  }

  inner class FavoriteScheduleSessionQuery<out T : Any>(
    val groups: Collection<Long>,
    val deviceId: String,
    val eventId: Long,
    val favoriteType: FavoriteType,
    val locale: String,
    val styles: Collection<SessionStyle>,
    val since: Date,
    mapper: (SqlCursor) -> T
  ) : Query<T>(favoriteScheduleSessionQueries, mapper) {
    /**
     * Placeholders run: the groups, then deviceId, eventId and type of the favourite join
     * (deviceId before eventId, unlike the favourite flag fragment), then eventId, locale, the
     * styles and since, so groups + styles + 6 in all. The inner join on favorite already keeps
     * only favourites, so the flag column is the constant 1 and no favourite subquery is bound.
     */
    override fun execute(): SqlCursor = driver.executeQuery(null, """
    |SELECT DISTINCT
    |  $SESSION_COLUMNS,
    |  $SESSION_FIRST_LOCATION,
    |  1
    |FROM session
    |JOIN sessionGroup
    |  ON sessionGroup.sessionId = session.serverId
    |  AND sessionGroup.groupId IN ${createArguments(groups.size)}
    |JOIN favorite
    |  ON favorite.entityId = session.serverId
    |  AND favorite.deviceId = ?
    |  AND favorite.eventId = ?
    |  AND favorite.type = ?
    |  AND favorite.isDeleted = 0
    |WHERE session.eventId = ?
    |AND session.locale = ?
    |AND session.style IN ${createArguments(styles.size)}
    |AND session.startDate >= ?
    |ORDER BY session.startDate ASC, session.title ASC
    """.trimMargin(), groups.size + styles.size + 6,
        FavoriteScheduleSessionQueryExecute1(this, this@ScheduleQueriesImpl))

    override fun toString(): String = "Schedule.sq:favoriteSessions"
  }

  inner class ScheduleSessionForLocationQuery<out T : Any>(
    val eventId: Long,
    val deviceId: String,
    val favoriteType: FavoriteType,
    val groups: Collection<Long>,
    val locationId: Long,
    val locale: String,
    val since: Date,
    mapper: (SqlCursor) -> T
  ) : Query<T>(scheduleSessionForLocationQueries, mapper) {
    /**
     * groups + 7 placeholders: 3 for the favourite flag, the groups, then the join's locationId,
     * eventId, locale and since. The location column is read from the join itself, so it is always
     * the requested locationId and not the session's first location.
     */
    override fun execute(): SqlCursor = driver.executeQuery(null, """
    |SELECT DISTINCT
    |  $SESSION_COLUMNS,
    |  sessionLocation.locationId,
    |  $SESSION_IS_FAVORITE
    |FROM session
    |JOIN sessionGroup
    |  ON sessionGroup.sessionId = session.serverId
    |  AND sessionGroup.groupId IN ${createArguments(groups.size)}
    |JOIN sessionLocation
    |  ON sessionLocation.sessionId = session.serverId
    |  AND sessionLocation.eventId = session.eventId
    |  AND sessionLocation.locationId = ?
    |WHERE session.eventId = ?
    |AND session.locale = ?
    |AND session.startDate >= ?
    |ORDER BY session.startDate ASC, session.title ASC
    """.trimMargin(), groups.size + 7,
        ScheduleSessionForLocationQueryExecute1(this, this@ScheduleQueriesImpl))

    override fun toString(): String = "Schedule.sq:sessionsForLocation"
  }

  /**
   * A session matches the search through its title, a tag name, one of the locations or one of
   * the speakers; the four parts are joined with UNION.
   */
  inner class ScheduleSessionForQueryQuery<out T : Any>(
    val eventId: Long,
    val deviceId: String,
    val favoriteType: FavoriteType,
    val groups: Collection<Long>,
    val locale: String,
    val since: Date,
    val query: String,
    val locations: Collection<Long>,
    val speakerIds: Collection<Long>,
    mapper: (SqlCursor) -> T
  ) : Query<T>(scheduleSessionForQueryQueries, mapper) {
    /**
     * Each of the four UNION branches repeats the favourite flag and the group list, giving 4 ×
     * groups + locations + speakerIds + 28 placeholders; 2 groups, 1 location and no speakers make
     * 37. UNION drops rows repeated across branches, so a session found by both title and tag
     * appears once. A compound SELECT orders by its result columns, so ORDER BY 4, 3 means
     * startDate, then title. LIKE '%' || ? || '%' is a substring match, case-insensitive for ASCII
     * letters by SQLite's default; an empty query matches every title, and a % or _ in the query
     * acts as a wildcard.
     */
    override fun execute(): SqlCursor = driver.executeQuery(null, """
    |SELECT
    |  $SESSION_COLUMNS,
    |  $SESSION_FIRST_LOCATION,
    |  $SESSION_IS_FAVORITE
    |FROM session
    |JOIN sessionGroup
    |  ON sessionGroup.sessionId = session.serverId
    |  AND sessionGroup.groupId IN ${createArguments(groups.size)}
    |WHERE session.eventId = ?
    |AND session.locale = ?
    |AND session.startDate >= ?
    |AND session.title LIKE '%' || ? || '%'
    |UNION
    |SELECT
    |  $SESSION_COLUMNS,
    |  $SESSION_FIRST_LOCATION,
    |  $SESSION_IS_FAVORITE
    |FROM session
    |JOIN sessionGroup
    |  ON sessionGroup.sessionId = session.serverId
    |  AND sessionGroup.groupId IN ${createArguments(groups.size)}
    |JOIN sessionTag
    |  ON sessionTag.sessionId = session.serverId
    |  AND sessionTag.eventId = session.eventId
    |JOIN tag
    |  ON tag.serverId = sessionTag.tagId
    |  AND tag.eventId = sessionTag.eventId
    |  AND tag.locale = ?
    |  AND tag.name LIKE '%' || ? || '%'
    |WHERE session.eventId = ?
    |AND session.locale = ?
    |AND session.startDate >= ?
    |UNION
    |SELECT
    |  $SESSION_COLUMNS,
    |  $SESSION_FIRST_LOCATION,
    |  $SESSION_IS_FAVORITE
    |FROM session
    |JOIN sessionGroup
    |  ON sessionGroup.sessionId = session.serverId
    |  AND sessionGroup.groupId IN ${createArguments(groups.size)}
    |JOIN sessionLocation
    |  ON sessionLocation.sessionId = session.serverId
    |  AND sessionLocation.eventId = session.eventId
    |  AND sessionLocation.locationId IN ${createArguments(locations.size)}
    |WHERE session.eventId = ?
    |AND session.locale = ?
    |AND session.startDate >= ?
    |UNION
    |SELECT
    |  $SESSION_COLUMNS,
    |  $SESSION_FIRST_LOCATION,
    |  $SESSION_IS_FAVORITE
    |FROM session
    |JOIN sessionGroup
    |  ON sessionGroup.sessionId = session.serverId
    |  AND sessionGroup.groupId IN ${createArguments(groups.size)}
    |JOIN sessionSpeaker
    |  ON sessionSpeaker.sessionId = session.serverId
    |  AND sessionSpeaker.eventId = session.eventId
    |  AND sessionSpeaker.attendeeId IN ${createArguments(speakerIds.size)}
    |JOIN speaker
    |  ON speaker.id = sessionSpeaker.attendeeId
    |  AND speaker.eventId = sessionSpeaker.eventId
    |  AND speaker.locale = ?
    |WHERE session.eventId = ?
    |AND session.locale = ?
    |AND session.startDate >= ?
    |ORDER BY 4 ASC, 3 ASC
    """.trimMargin(), 4 * groups.size + locations.size + speakerIds.size + 28,
        ScheduleSessionForQueryQueryExecute1(this, this@ScheduleQueriesImpl))

    override fun toString(): String = "Schedule.sq:sessionsForQuery"
  }

  inner class ScheduleSpeakerQuery<out T : Any>(
    val groups: Collection<Long>,
    val eventId: Long,
    val locale: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(scheduleSpeakerQueries, mapper) {
    /**
     * groups + 2 placeholders: the groups, eventId and the speaker locale. Ordering by sessionId
     * and then attendeeOrder delivers each session's speakers together and in their listed order;
     * a speaker with no row in that locale is dropped by the join.
     */
    override fun execute(): SqlCursor = driver.executeQuery(null, """
    |SELECT DISTINCT
    |  speaker.id,
    |  speaker.firstName,
    |  speaker.lastName,
    |  speaker.company,
    |  speaker.thumbnail,
    |  sessionSpeaker.sessionId
    |FROM sessionSpeaker
    |JOIN sessionGroup
    |  ON sessionGroup.sessionId = sessionSpeaker.sessionId
    |  AND sessionGroup.groupId IN ${createArguments(groups.size)}
    |JOIN speaker
    |  ON speaker.id = sessionSpeaker.attendeeId
    |  AND speaker.eventId = sessionSpeaker.eventId
    |WHERE sessionSpeaker.eventId = ?
    |AND speaker.locale = ?
    |ORDER BY sessionSpeaker.sessionId ASC, sessionSpeaker.attendeeOrder ASC
    """.trimMargin(), groups.size + 2, BindSpeakerQuery(this))

    override fun toString(): String = "Schedule.sq:speakers"
  }

  inner class ScheduleTagQuery<out T : Any>(
    val groups: Collection<Long>,
    val eventId: Long,
    val locale: String,
    val excludedTagId: Long,
    mapper: (SqlCursor) -> T
  ) : Query<T>(scheduleTagQueries, mapper) {
    /**
     * groups + 3 placeholders: the groups, eventId, locale and the excluded tag id. Rows come
     * grouped by session, in tagOrder; an id that no tag has excludes nothing.
     */
    override fun execute(): SqlCursor = driver.executeQuery(null, """
    |SELECT DISTINCT
    |  tag.name,
    |  tag.color,
    |  tag.visibility,
    |  sessionTag.sessionId
    |FROM sessionTag
    |JOIN sessionGroup
    |  ON sessionGroup.sessionId = sessionTag.sessionId
    |  AND sessionGroup.groupId IN ${createArguments(groups.size)}
    |JOIN tag
    |  ON tag.serverId = sessionTag.tagId
    |  AND tag.eventId = sessionTag.eventId
    |WHERE sessionTag.eventId = ?
    |AND tag.locale = ?
    |AND tag.serverId != ?
    |ORDER BY sessionTag.sessionId ASC, sessionTag.tagOrder ASC
    """.trimMargin(), groups.size + 3, BindTagQuery(this))

    override fun toString(): String = "Schedule.sq:tags"
  }

  inner class ScheduleLocationQuery<out T : Any>(
    val groups: Collection<Long>,
    val eventId: Long,
    val locale: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(scheduleLocationQueries, mapper) {
    /**
     * groups + 2 placeholders. Ordering by sessionId and then locationOrder keeps each session's
     * locations together with the first one first, the same location SESSION_FIRST_LOCATION picks.
     */
    override fun execute(): SqlCursor = driver.executeQuery(null, """
    |SELECT DISTINCT
    |  location.serverId,
    |  location.name,
    |  location.position,
    |  sessionLocation.sessionId
    |FROM sessionLocation
    |JOIN sessionGroup
    |  ON sessionGroup.sessionId = sessionLocation.sessionId
    |  AND sessionGroup.groupId IN ${createArguments(groups.size)}
    |JOIN location
    |  ON location.serverId = sessionLocation.locationId
    |  AND location.eventId = sessionLocation.eventId
    |WHERE sessionLocation.eventId = ?
    |AND location.locale = ?
    |ORDER BY sessionLocation.sessionId ASC, sessionLocation.locationOrder ASC
    """.trimMargin(), groups.size + 2, ScheduleLocationQueryExecute1(this))

    override fun toString(): String = "Schedule.sq:locations"
  }

  inner class ScheduleLocationCountQuery<out T : Any>(
    val groups: Collection<Long>,
    val eventId: Long,
    val locale: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(scheduleLocationCountQueries, mapper) {
    /**
     * COUNT(DISTINCT) counts a location once however many visible sessions use it: three sessions
     * spread over the same two rooms give 2. With no visible session the count is 0, still
     * returned as one row.
     */
    override fun execute(): SqlCursor = driver.executeQuery(null, """
    |SELECT COUNT(DISTINCT location.serverId)
    |FROM sessionLocation
    |JOIN sessionGroup
    |  ON sessionGroup.sessionId = sessionLocation.sessionId
    |  AND sessionGroup.groupId IN ${createArguments(groups.size)}
    |JOIN location
    |  ON location.serverId = sessionLocation.locationId
    |  AND location.eventId = sessionLocation.eventId
    |WHERE sessionLocation.eventId = ?
    |AND location.locale = ?
    """.trimMargin(), groups.size + 2, ScheduleLocationCountQueryExecute1(this))

    override fun toString(): String = "Schedule.sq:locationCount"
  }

  /**
   * Counts the distinct days on which a session or an advertisement of the event starts.
   */
  inner class ScheduleDaysCountQuery<out T : Any>(
    val eventId: Long,
    val locale: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(scheduleDaysCountQueries, mapper) {
    /**
     * When startDate is stored as integer epoch milliseconds, dividing by 86400000 gives a whole
     * day number, so days split at UTC midnight: 90,000,000 and 100,000,000 both fall on day 1,
     * and 180,000,000 falls on day 2. The SQL has no IN list, so its text never changes; it
     * carries a fixed identifier the driver may cache the statement under, and exactly 4
     * placeholders, eventId and locale for each table.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-1_470_118_310, """
    |SELECT COUNT(DISTINCT day)
    |FROM (
    |  SELECT session.startDate / 86400000 AS day
    |  FROM session
    |  WHERE session.eventId = ?
    |  AND session.locale = ?
    |  UNION
    |  SELECT advertisement.startDate / 86400000 AS day
    |  FROM advertisement
    |  WHERE advertisement.eventId = ?
    |  AND advertisement.locale = ?
    |)
    """.trimMargin(), 4, ScheduleDaysCountQueryExecute1(this))

    override fun toString(): String = "Schedule.sq:daysCount"
  }

  inner class ScheduleAdvertisementQuery<out T : Any>(
    val groups: Collection<Long>,
    val eventId: Long,
    val locale: String,
    val since: Date,
    mapper: (SqlCursor) -> T
  ) : Query<T>(scheduleAdvertisementQueries, mapper) {
    /**
     * groups + 3 placeholders: the groups, eventId, locale and since. since is compared with
     * endDate rather than startDate, so an advertisement that began earlier but is still running
     * at since is kept. DISTINCT folds rows repeated by several matching groups.
     */
    override fun execute(): SqlCursor = driver.executeQuery(null, """
    |SELECT DISTINCT
    |  $ADVERTISEMENT_COLUMNS,
    |  $ADVERTISEMENT_FIRST_LOCATION
    |FROM advertisement
    |JOIN advertisementGroup
    |  ON advertisementGroup.advertisementId = advertisement.serverId
    |  AND advertisementGroup.groupId IN ${createArguments(groups.size)}
    |WHERE advertisement.eventId = ?
    |AND advertisement.locale = ?
    |AND advertisement.endDate >= ?
    |ORDER BY advertisement.startDate ASC, advertisement.title ASC
    """.trimMargin(), groups.size + 3,
        ScheduleAdvertisementQueryExecute1(this, this@ScheduleQueriesImpl))

    override fun toString(): String = "Schedule.sq:advertisements"
  }

  inner class ScheduleAdvertisementForLocationQuery<out T : Any>(
    val groups: Collection<Long>,
    val eventId: Long,
    val locationId: Long,
    val locale: String,
    val since: Date,
    mapper: (SqlCursor) -> T
  ) : Query<T>(scheduleAdvertisementForLocationQueries, mapper) {
    /**
     * groups + 4 placeholders, in the order groups, eventId, locationId, locale, since. The event
     * is matched only through the advertisementLocation join, whose eventId must equal both the
     * bound value and the advertisement's own; the location column comes from that join, so it is
     * never null.
     */
    override fun execute(): SqlCursor = driver.executeQuery(null, """
    |SELECT DISTINCT
    |  $ADVERTISEMENT_COLUMNS,
    |  advertisementLocation.locationId
    |FROM advertisement
    |JOIN advertisementGroup
    |  ON advertisementGroup.advertisementId = advertisement.serverId
    |  AND advertisementGroup.groupId IN ${createArguments(groups.size)}
    |JOIN advertisementLocation
    |  ON advertisementLocation.advertisementId = advertisement.serverId
    |  AND advertisementLocation.eventId = ?
    |  AND advertisementLocation.locationId = ?
    |  AND advertisement.eventId = advertisementLocation.eventId
    |WHERE advertisement.locale = ?
    |AND advertisement.endDate >= ?
    |ORDER BY advertisement.startDate ASC, advertisement.title ASC
    """.trimMargin(), groups.size + 4,
        ScheduleAdvertisementForLocationQueryExecute1(this, this@ScheduleQueriesImpl))

    override fun toString(): String = "Schedule.sq:advertisementsForLocation"
  }

  /**
   * An advertisement matches the search through its title or one of the locations.
   */
  inner class ScheduleAdvertisementForQueryQuery<out T : Any>(
    val groups: Collection<Long>,
    val eventId: Long,
    val locale: String,
    val since: Date,
    val query: String,
    val locations: Collection<Long>,
    mapper: (SqlCursor) -> T
  ) : Query<T>(scheduleAdvertisementForQueryQueries, mapper) {
    /**
     * The two UNION branches each repeat the group list, giving 2 × groups + locations + 7
     * placeholders, so 1 group and 2 locations make 11. ORDER BY 4, 3 names result positions,
     * startDate then title, and UNION shows an advertisement found by both branches only once.
     */
    override fun execute(): SqlCursor = driver.executeQuery(null, """
    |SELECT
    |  $ADVERTISEMENT_COLUMNS,
    |  $ADVERTISEMENT_FIRST_LOCATION
    |FROM advertisement
    |JOIN advertisementGroup
    |  ON advertisementGroup.advertisementId = advertisement.serverId
    |  AND advertisementGroup.groupId IN ${createArguments(groups.size)}
    |WHERE advertisement.eventId = ?
    |AND advertisement.locale = ?
    |AND advertisement.endDate >= ?
    |AND advertisement.title LIKE '%' || ? || '%'
    |UNION
    |SELECT
    |  $ADVERTISEMENT_COLUMNS,
    |  $ADVERTISEMENT_FIRST_LOCATION
    |FROM advertisement
    |JOIN advertisementGroup
    |  ON advertisementGroup.advertisementId = advertisement.serverId
    |  AND advertisementGroup.groupId IN ${createArguments(groups.size)}
    |JOIN advertisementLocation
    |  ON advertisementLocation.advertisementId = advertisement.serverId
    |  AND advertisementLocation.locationId IN ${createArguments(locations.size)}
    |WHERE advertisement.eventId = ?
    |AND advertisement.locale = ?
    |AND advertisement.endDate >= ?
    |ORDER BY 4 ASC, 3 ASC
    """.trimMargin(), 2 * groups.size + locations.size + 7,
        ScheduleAdvertisementForQueryQueryExecute1(this, this@ScheduleQueriesImpl))

    override fun toString(): String = "Schedule.sq:advertisementsForQuery"
  }

  private companion object {
    /**
     * Columns 1 to 7 of every session row, in the order of the mapper's parameters; the location
     * follows as column 8 and the favourite flag as column 9. ORDER BY 4, 3 in the search depends
     * on startDate and title being fourth and third, so reordering these columns breaks both the
     * row mapping and that sort.
     */
    const val SESSION_COLUMNS = """session.serverId,
    |  session.eventId,
    |  session.title,
    |  session.startDate,
    |  session.endDate,
    |  session.thumbnail,
    |  session.style"""

    /**
     * A correlated subquery giving the session's location with the lowest locationOrder; it yields
     * NULL for a session with no location, which is why the mapper's locationId is nullable. It
     * binds no placeholders.
     */
    const val SESSION_FIRST_LOCATION = """(
    |    SELECT sessionLocation.locationId
    |    FROM sessionLocation
    |    WHERE sessionLocation.sessionId = session.serverId
    |    AND sessionLocation.eventId = session.eventId
    |    ORDER BY sessionLocation.locationOrder ASC
    |    LIMIT 1
    |  )"""

    // The favorite flag reads the eventId, deviceId and favorite type bound first.
    const val SESSION_IS_FAVORITE = """EXISTS (
    |    SELECT 1
    |    FROM favorite
    |    WHERE favorite.eventId = ?
    |    AND favorite.deviceId = ?
    |    AND favorite.type = ?
    |    AND favorite.entityId = session.serverId
    |    AND favorite.isDeleted = 0
    |  )"""

    /**
     * The fourteen advertisement columns, in the mapper's order up to backgroundStyle; the
     * location follows as column 15. startDate and title sit at positions 4 and 3, which the
     * search's ORDER BY 4, 3 depends on.
     */
    const val ADVERTISEMENT_COLUMNS = """advertisement.serverId,
    |  advertisement.eventId,
    |  advertisement.title,
    |  advertisement.startDate,
    |  advertisement.endDate,
    |  advertisement.image,
    |  advertisement.showTitle,
    |  advertisement.titleColor,
    |  advertisement.logo,
    |  advertisement.site,
    |  advertisement.startColor,
    |  advertisement.endColor,
    |  advertisement.onTapAction,
    |  advertisement.backgroundStyle"""

    /**
     * Picks the advertisement's location with the lowest locationOrder, or NULL when it has none;
     * binds no placeholders.
     */
    const val ADVERTISEMENT_FIRST_LOCATION = """(
    |    SELECT advertisementLocation.locationId
    |    FROM advertisementLocation
    |    WHERE advertisementLocation.advertisementId = advertisement.serverId
    |    AND advertisementLocation.eventId = advertisement.eventId
    |    ORDER BY advertisementLocation.locationOrder ASC
    |    LIMIT 1
    |  )"""
  }
}
