/*
 * Stores per-device favorites for each event in the favorite table through a SqlDelight driver,
 * with a soft-delete flag and an optional server id. Read methods return lazy Query objects from
 * private inner classes; each one binds its parameters and runs its SELECT whenever it is
 * executed, and the shared favoriteAdapter decodes columns into FavoriteType and Date. Write
 * methods run one statement and then call notifyQueries with listener lists gathered from several
 * query objects on database, so observed queries re-run. CreatedQuery and DeletedQuery split rows
 * by serverId and flag, and updateUpdateTime moves a row between those states by setting serverId
 * and clearing isDeleted.
 */
package com.syrefen.db.coredb

import com.syrefen.db.DeletedEntity
import com.syrefen.db.Favorite
import com.syrefen.db.FavoriteQueries2
import com.syrefen.db.FavoriteType
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.internal.copyOnWriteList
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import java.util.Date

/**
 * Implements FavoriteQueries2 on top of TransacterImpl, which supplies notifyQueries and
 * transactions; database supplies the column adapters and the other query objects whose listener
 * lists each write notifies.
 */
internal class FavoriteQueriesImpl(
    private val database: EventDatabaseImpl,
    private val driver: SqlDriver
) : TransacterImpl(driver), FavoriteQueries2 {
  /**
   * Holds FavoriteQuery instances that are being observed: a SqlDelight Query adds itself to its
   * list when its first listener registers and removes itself when its last one leaves, and
   * copyOnWriteList lets notification iterate while that happens.
   */
  internal val favoriteListeners: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Observed FavoriteIdQuery instances, kept the same way as favoriteListeners.
   */
  internal val favoriteIdListeners: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Observed FavoriteEntitiesQuery instances.
   */
  internal val favoriteEntitiesListeners: MutableList<Query<*>> = copyOnWriteList()

  // Not bound to any query declared in this class
  internal val otherListeners: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Observed IsFavoriteQuery instances.
   */
  internal val isFavoriteListeners: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Observed CreatedQuery instances.
   */
  internal val createdListeners: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Observed DeletedQuery instances.
   */
  internal val deletedListeners: MutableList<Query<*>> = copyOnWriteList()

  /**
   * Default form that copies each row straight into a DeletedEntity in column order.
   */
  override fun selectByEventAndDevice(eventId: Long, deviceId: String): Query<DeletedEntity> =
      selectByEventAndDevice(eventId, deviceId) { _id, _serverId, _type, _eventId, _entityId,
          _deviceId, _isDeleted, _updateTime ->
    DeletedEntity(
        _id,
        _serverId,
        _type,
        _eventId,
        _entityId,
        _deviceId,
        _isDeleted,
        _updateTime
    )
  }

  /**
   * The mapper gets serverId as a non-null String because DeletedQuery only returns rows where
   * serverId IS NOT NULL.
   */
  override fun <T : Any> selectByEventAndDevice(
    eventId: Long,
    deviceId: String,
    mapper: (
      id: Long,
      serverId: String,
      type: FavoriteType,
      eventId: Long,
      entityId: Long,
      deviceId: String,
      isDeleted: Boolean,
      updateTime: Date?
    ) -> T
  ): Query<T> {
    // Cursor indices 0 to 7 follow the favorite.* column order id, serverId, type, eventId,
    // entityId, deviceId, isDeleted, updateTime. isDeleted is stored as an integer and only 1
    // becomes true, so 0 gives false; a NULL updateTime stays null instead of being decoded.
    return DeletedQuery(eventId, deviceId) { cursor ->
      mapper(
          cursor.getLong(0)!!,
          cursor.getString(1)!!,
          database.favoriteAdapter.typeAdapter.decode(cursor.getString(2)!!),
          cursor.getLong(3)!!,
          cursor.getLong(4)!!,
          cursor.getString(5)!!,
          cursor.getLong(6)!! == 1L,
          cursor.getString(7)?.let { database.favoriteAdapter.updateTimeAdapter.decode(it) }
      )
    }
  }

  /**
   * The id column is left out of the insert, so SQLite assigns it.
   */
  override fun insertFavorite(
    eventId: Long,
    deviceId: String,
    serverId: String?,
    entityId: Long,
    type: FavoriteType,
    isDeleted: Boolean,
    updateTime: Date?
  ) {
    // With OR REPLACE, a row that breaks a uniqueness constraint makes SQLite delete the
    // conflicting row first, so the stored row may end up with a different id from the one it
    // replaced.
    driver.execute(1227762940, """INSERT OR REPLACE INTO favorite(
          |  eventId,
          |  deviceId,
          |  serverId,
          |  entityId,
          |  type,
          |  isDeleted,
          |  updateTime
          |) VALUES (?, ?, ?, ?, ?, ?, ?)""".trimMargin(), 7) {
      bindLong(1, eventId)
      bindString(2, deviceId)
      // A null serverId is bound as SQL NULL, which leaves the row matching CreatedQuery until a
      // server id is stored.
      bindString(3, serverId)
      bindLong(4, entityId)
      // Type is stored as the adapter's encoded String; every read decodes with the same adapter,
      // so the two must stay in step.
      bindString(5, database.favoriteAdapter.typeAdapter.encode(type))
      // true is stored as 1 and false as 0, which is what the == 1L checks on read expect.
      bindLong(6, if (isDeleted) 1L else 0L)
      // A null updateTime is bound as NULL.
      bindString(7, updateTime?.let { database.favoriteAdapter.updateTimeAdapter.encode(it) })
    }
    // Each write refreshes every query that reads the favorite table after the statement runs.
    notifyQueries(1227762940) {
      database.advertisementQueries.attendees +
        database.bookmarkQueries.favoriteItemsQueries +
        database.advertisementSearchQueries.queries +
        database.sessionStyleQueries.favoriteListeners +
        database.sessionStyleQueries.favoriteIdListeners +
        database.sessionStyleQueries.favoriteEntitiesListeners +
        database.sessionStyleQueries.isFavoriteListeners +
        database.sessionStyleQueries.createdListeners +
        database.sessionStyleQueries.deletedListeners +
        database.tagQueries.scheduleSessionQueries +
        database.tagQueries.scheduleSessionForTagsQueries +
        database.tagQueries.favoriteScheduleSessionQueries +
        database.tagQueries.scheduleSessionForLocationQueries +
        database.tagQueries.scheduleSessionForQueryQueries +
        database.reminderQueries.favoriteSessionTables +
        database.roomQueries.searchSpeakersQueries +
        database.roomQueries.allSpeakersQueries +
        database.roomQueries.favoriteSpeakersQueries
    }
  }

  /**
   * The values returned are entityId values, not row ids. DISTINCT merges duplicates, so two live
   * rows for entity 7 give a single 7, and rows flagged isDeleted = 1 are left out.
   */
  override fun selectIdByTypeAndDevice(
    eventId: Long,
    type: FavoriteType,
    deviceId: String
  ): Query<Long> = FavoriteEntitiesQuery(eventId, type, deviceId) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * EXISTS always yields exactly one row holding 0 or 1, so column 0 is read without a null case.
   * isDeleted picks the state to look for: passing false asks whether a live favorite exists.
   */
  override fun existsFavorite(
    eventId: Long,
    isDeleted: Boolean,
    deviceId: String,
    entityId: Long,
    type: FavoriteType
  ): Query<Boolean> = IsFavoriteQuery(eventId, isDeleted, deviceId, entityId, type) { cursor ->
    cursor.getLong(0)!! == 1L
  }

  /**
   * Default form that maps each row into a Favorite.
   */
  override fun selectFavorite(
    eventId: Long,
    deviceId: String,
    entityId: Long,
    type: FavoriteType
  ): Query<Favorite> = selectFavorite(eventId, deviceId, entityId, type) { _id, _serverId, _type,
      _eventId, _entityId, _deviceId, _isDeleted, _updateTime ->
    Favorite(
        _id,
        _serverId,
        _type,
        _eventId,
        _entityId,
        _deviceId,
        _isDeleted,
        _updateTime
    )
  }

  /**
   * serverId is nullable here because this lookup does not filter on it.
   */
  override fun <T : Any> selectFavorite(
    eventId: Long,
    deviceId: String,
    entityId: Long,
    type: FavoriteType,
    mapper: (
      id: Long,
      serverId: String?,
      type: FavoriteType,
      eventId: Long,
      entityId: Long,
      deviceId: String,
      isDeleted: Boolean,
      updateTime: Date?
    ) -> T
  ): Query<T> {
    // Same column layout as the DeletedEntity mapper, except serverId is read without a non-null
    // assertion.
    return FavoriteQuery(eventId, deviceId, entityId, type) { cursor ->
      mapper(
          cursor.getLong(0)!!,
          cursor.getString(1),
          database.favoriteAdapter.typeAdapter.decode(cursor.getString(2)!!),
          cursor.getLong(3)!!,
          cursor.getLong(4)!!,
          cursor.getString(5)!!,
          cursor.getLong(6)!! == 1L,
          cursor.getString(7)?.let { database.favoriteAdapter.updateTimeAdapter.decode(it) }
      )
    }
  }

  /**
   * Removes the row outright, so DeletedQuery can no longer report it; updateDeleted only flags
   * it.
   */
  override fun deleteById(id: Long) {
    driver.execute(1076097006, """DELETE
        |FROM favorite
        |WHERE favorite.id = ?""".trimMargin(), 1) {
      bindLong(1, id)
    }
    notifyQueries(1076097006) {
      // Only the lists named here are notified, so a new query that reads favorite must be added
      // to this list in every write method to be refreshed.
      database.advertisementQueries.attendees +
        database.bookmarkQueries.favoriteItemsQueries +
        database.advertisementSearchQueries.queries +
        database.sessionStyleQueries.favoriteListeners +
        database.sessionStyleQueries.favoriteIdListeners +
        database.sessionStyleQueries.favoriteEntitiesListeners +
        database.sessionStyleQueries.isFavoriteListeners +
        database.sessionStyleQueries.createdListeners +
        database.sessionStyleQueries.deletedListeners +
        database.tagQueries.scheduleSessionQueries +
        database.tagQueries.scheduleSessionForTagsQueries +
        database.tagQueries.favoriteScheduleSessionQueries +
        database.tagQueries.scheduleSessionForLocationQueries +
        database.tagQueries.scheduleSessionForQueryQueries +
        database.reminderQueries.favoriteSessionTables +
        database.roomQueries.searchSpeakersQueries +
        database.roomQueries.allSpeakersQueries +
        database.roomQueries.favoriteSpeakersQueries
    }
  }

  /**
   * Soft delete: the row stays in the table with isDeleted set, so DeletedQuery still finds it
   * when it has a serverId.
   */
  override fun updateDeleted(isDeleted: Boolean, id: Long) {
    driver.execute(1347504666, """UPDATE favorite
        |SET isDeleted = ?
        |WHERE favorite.id = ?""".trimMargin(), 2) {
      bindLong(1, if (isDeleted) 1L else 0L)
      bindLong(2, id)
    }
    notifyQueries(1347504666) {
      database.advertisementQueries.attendees +
        database.bookmarkQueries.favoriteItemsQueries +
        database.advertisementSearchQueries.queries +
        database.sessionStyleQueries.favoriteListeners +
        database.sessionStyleQueries.favoriteIdListeners +
        database.sessionStyleQueries.favoriteEntitiesListeners +
        database.sessionStyleQueries.isFavoriteListeners +
        database.sessionStyleQueries.createdListeners +
        database.sessionStyleQueries.deletedListeners +
        database.tagQueries.scheduleSessionQueries +
        database.tagQueries.scheduleSessionForTagsQueries +
        database.tagQueries.favoriteScheduleSessionQueries +
        database.tagQueries.scheduleSessionForLocationQueries +
        database.tagQueries.scheduleSessionForQueryQueries +
        database.reminderQueries.favoriteSessionTables +
        database.roomQueries.searchSpeakersQueries +
        database.roomQueries.allSpeakersQueries +
        database.roomQueries.favoriteSpeakersQueries
    }
  }

  /**
   * Besides storing serverId and updateTime, this resets isDeleted to 0, so a row flagged deleted
   * becomes live again. Passing a null serverId puts the row back into CreatedQuery's results.
   */
  override fun updateUpdateTime(
    serverId: String?,
    updateTime: Date?,
    id: Long
  ) {
    driver.execute(38415932, """UPDATE favorite
        |SET
        |  serverId = ?,
        |  updateTime = ?,
        |  isDeleted = 0
        |WHERE favorite.id = ?""".trimMargin(), 3) {
      bindString(1, serverId)
      bindString(2,
          updateTime?.let { database.favoriteAdapter.updateTimeAdapter.encode(it) })
      bindLong(3, id)
    }
    notifyQueries(38415932) {
      database.advertisementQueries.attendees +
        database.bookmarkQueries.favoriteItemsQueries +
        database.advertisementSearchQueries.queries +
        database.sessionStyleQueries.favoriteListeners +
        database.sessionStyleQueries.favoriteIdListeners +
        database.sessionStyleQueries.favoriteEntitiesListeners +
        database.sessionStyleQueries.isFavoriteListeners +
        database.sessionStyleQueries.createdListeners +
        database.sessionStyleQueries.deletedListeners +
        database.tagQueries.scheduleSessionQueries +
        database.tagQueries.scheduleSessionForTagsQueries +
        database.tagQueries.favoriteScheduleSessionQueries +
        database.tagQueries.scheduleSessionForLocationQueries +
        database.tagQueries.scheduleSessionForQueryQueries +
        database.reminderQueries.favoriteSessionTables +
        database.roomQueries.searchSpeakersQueries +
        database.roomQueries.allSpeakersQueries +
        database.roomQueries.favoriteSpeakersQueries
    }
  }

  /**
   * Despite the name, this deletes every row with the given event, entity and type on every
   * device, because deviceId is not in the WHERE clause; no type value is changed.
   */
  override fun updateType(
    eventId: Long,
    entityId: Long,
    type: FavoriteType
  ) {
    driver.execute(-1469180705, """DELETE
        |FROM favorite
        |WHERE favorite.eventId = ?
        |AND favorite.entityId = ?
        |AND favorite.type = ?""".trimMargin(), 3) {
      bindLong(1, eventId)
      bindLong(2, entityId)
      bindString(3, database.favoriteAdapter.typeAdapter.encode(type))
    }
    notifyQueries(-1469180705) {
      database.advertisementQueries.attendees +
        database.bookmarkQueries.favoriteItemsQueries +
        database.advertisementSearchQueries.queries +
        database.sessionStyleQueries.favoriteListeners +
        database.sessionStyleQueries.favoriteIdListeners +
        database.sessionStyleQueries.favoriteEntitiesListeners +
        database.sessionStyleQueries.isFavoriteListeners +
        database.sessionStyleQueries.createdListeners +
        database.sessionStyleQueries.deletedListeners +
        database.tagQueries.scheduleSessionQueries +
        database.tagQueries.scheduleSessionForTagsQueries +
        database.tagQueries.favoriteScheduleSessionQueries +
        database.tagQueries.scheduleSessionForLocationQueries +
        database.tagQueries.scheduleSessionForQueryQueries +
        database.reminderQueries.favoriteSessionTables +
        database.roomQueries.searchSpeakersQueries +
        database.roomQueries.allSpeakersQueries +
        database.roomQueries.favoriteSpeakersQueries
    }
  }

  override fun selectIdByFavorite(
    eventId: Long,
    deviceId: String,
    entityId: Long,
    type: FavoriteType
  ): Query<Long> = FavoriteIdQuery(eventId, deviceId, entityId, type) { cursor ->
    cursor.getLong(0)!!
  }

  override fun selectByServerId(eventId: Long, deviceId: String): Query<Favorite> =
      selectByServerId(eventId, deviceId) { _id, _serverId, _type, _eventId, _entityId,
          _deviceId, _isDeleted, _updateTime ->
    Favorite(
        _id,
        _serverId,
        _type,
        _eventId,
        _entityId,
        _deviceId,
        _isDeleted,
        _updateTime
    )
  }

  override fun <T : Any> selectByServerId(
    eventId: Long,
    deviceId: String,
    mapper: (
      id: Long,
      serverId: String?,
      type: FavoriteType,
      eventId: Long,
      entityId: Long,
      deviceId: String,
      isDeleted: Boolean,
      updateTime: Date?
    ) -> T
  ): Query<T> {
    return CreatedQuery(eventId, deviceId) { cursor ->
      mapper(
          cursor.getLong(0)!!,
          cursor.getString(1),
          database.favoriteAdapter.typeAdapter.decode(cursor.getString(2)!!),
          cursor.getLong(3)!!,
          cursor.getLong(4)!!,
          cursor.getString(5)!!,
          cursor.getLong(6)!! == 1L,
          cursor.getString(7)?.let { database.favoriteAdapter.updateTimeAdapter.decode(it) }
      )
    }
  }

  /**
   * A null serverId removes every row that has no server id. The IS form is needed because "=
   * NULL" is never true in SQL; for a serverId such as "abc" the clause is "favorite.serverId =
   * ?".
   */
  override fun deleteByServerId(serverId: String?) {
    // The comparison operator depends on serverId being null, so the statement is not cached
    driver.execute(null, """
    |DELETE
    |FROM favorite
    |WHERE favorite.serverId ${if (serverId == null) "IS" else "="} ?
    """.trimMargin(), 1) {
      bindString(1, serverId)
    }
    // The notification identifier is fixed and does not depend on which form of the statement ran.
    notifyQueries(230596104) {
      database.advertisementQueries.attendees +
        database.bookmarkQueries.favoriteItemsQueries +
        database.advertisementSearchQueries.queries +
        database.sessionStyleQueries.favoriteListeners +
        database.sessionStyleQueries.favoriteIdListeners +
        database.sessionStyleQueries.favoriteEntitiesListeners +
        database.sessionStyleQueries.isFavoriteListeners +
        database.sessionStyleQueries.createdListeners +
        database.sessionStyleQueries.deletedListeners +
        database.tagQueries.scheduleSessionQueries +
        database.tagQueries.scheduleSessionForTagsQueries +
        database.tagQueries.favoriteScheduleSessionQueries +
        database.tagQueries.scheduleSessionForLocationQueries +
        database.tagQueries.scheduleSessionForQueryQueries +
        database.reminderQueries.favoriteSessionTables +
        database.roomQueries.searchSpeakersQueries +
        database.roomQueries.allSpeakersQueries +
        database.roomQueries.favoriteSpeakersQueries
    }
  }

  /**
   * Looks up rows by event, device, entity and type, binding the current field values each time
   * execute runs.
   */
  private inner class FavoriteQuery<out T : Any>(
    @JvmField public val eventId: Long,
    @JvmField public val deviceId: String,
    @JvmField public val entityId: Long,
    @JvmField public val type: FavoriteType,
    mapper: (SqlCursor) -> T
  ) : Query<T>(favoriteListeners, mapper) {
    /**
     * Selects every column, so the mapper in selectFavorite reads indices 0 to 7.
     */
    override fun execute(): SqlCursor = driver.executeQuery(-726814945, """SELECT
        |  favorite.*
        |FROM favorite
        |WHERE favorite.eventId = ?
        |AND favorite.deviceId = ?
        |AND favorite.entityId = ?
        |AND favorite.type = ?""".trimMargin(), 4) {
      bindLong(1, eventId)
      bindString(2, deviceId)
      bindLong(3, entityId)
      bindString(4, database.favoriteAdapter.typeAdapter.encode(type))
    }

    /**
     * SqlDelight's Query uses this label in its messages, such as the error executeAsOne raises
     * when more than one row comes back.
     */
    override fun toString(): String = "Favorite.sq:favorite"
  }

  /**
   * Same filter as FavoriteQuery, but only the id column is returned, read at index 0.
   */
  private inner class FavoriteIdQuery<out T : Any>(
    @JvmField public val eventId: Long,
    @JvmField public val deviceId: String,
    @JvmField public val entityId: Long,
    @JvmField public val type: FavoriteType,
    mapper: (SqlCursor) -> T
  ) : Query<T>(favoriteIdListeners, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(1610509466, """SELECT
        |  favorite.id
        |FROM favorite
        |WHERE favorite.eventId = ?
        |AND favorite.deviceId = ?
        |AND favorite.entityId = ?
        |AND favorite.type = ?""".trimMargin(), 4) {
      bindLong(1, eventId)
      bindString(2, deviceId)
      bindLong(3, entityId)
      bindString(4, database.favoriteAdapter.typeAdapter.encode(type))
    }

    override fun toString(): String = "Favorite.sq:favoriteId"
  }

  /**
   * Backs selectIdByTypeAndDevice; the bind order eventId, type, deviceId matches the placeholder
   * order in the WHERE clause.
   */
  private inner class FavoriteEntitiesQuery<out T : Any>(
    @JvmField public val eventId: Long,
    @JvmField public val type: FavoriteType,
    @JvmField public val deviceId: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(favoriteEntitiesListeners, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(442944512, """SELECT DISTINCT
        |  favorite.entityId
        |FROM favorite
        |WHERE favorite.eventId = ?
        |AND favorite.type = ?
        |AND favorite.deviceId = ?
        |AND favorite.isDeleted = 0""".trimMargin(), 3) {
      bindLong(1, eventId)
      bindString(2, database.favoriteAdapter.typeAdapter.encode(type))
      bindString(3, deviceId)
    }

    override fun toString(): String = "Favorite.sq:favoriteEntities"
  }

  /**
   * Backs existsFavorite and wraps the lookup in EXISTS so the result is a single flag.
   */
  private inner class IsFavoriteQuery<out T : Any>(
    @JvmField public val eventId: Long,
    @JvmField public val isDeleted: Boolean,
    @JvmField public val deviceId: String,
    @JvmField public val entityId: Long,
    @JvmField public val type: FavoriteType,
    mapper: (SqlCursor) -> T
  ) : Query<T>(isFavoriteListeners, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(1375863209, """SELECT (
        |  EXISTS (
        |    SELECT 1
        |    FROM favorite
        |    WHERE favorite.eventId = ?
        |    AND favorite.isDeleted = ?
        |    AND favorite.deviceId = ?
        |    AND favorite.entityId = ?
        |    AND favorite.type = ?
        |  )
        |)""".trimMargin(), 5) {
      bindLong(1, eventId)
      // The flag is bound as 1 or 0 so it compares with the stored integer.
      bindLong(2, if (isDeleted) 1L else 0L)
      bindString(3, deviceId)
      bindLong(4, entityId)
      bindString(5, database.favoriteAdapter.typeAdapter.encode(type))
    }

    override fun toString(): String = "Favorite.sq:isFavorite"
  }

  /**
   * Rows for one event and device that have no serverId and are not flagged deleted.
   */
  private inner class CreatedQuery<out T : Any>(
    @JvmField public val eventId: Long,
    @JvmField public val deviceId: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(createdListeners, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(-1522639611, """SELECT
        |  favorite.*
        |FROM favorite
        |WHERE favorite.eventId = ?
        |AND favorite.deviceId = ?
        |AND favorite.serverId IS NULL
        |AND isDeleted = 0""".trimMargin(), 2) {
      bindLong(1, eventId)
      bindString(2, deviceId)
    }

    override fun toString(): String = "Favorite.sq:created"
  }

  /**
   * Rows for one event and device that have a serverId and are flagged deleted. With CreatedQuery
   * this splits rows by whether a server id is present.
   */
  private inner class DeletedQuery<out T : Any>(
    @JvmField public val eventId: Long,
    @JvmField public val deviceId: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(deletedListeners, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(-1000731082, """SELECT
        |  favorite.*
        |FROM favorite
        |WHERE favorite.eventId = ?
        |AND favorite.deviceId = ?
        |AND favorite.serverId IS NOT NULL
        |AND isDeleted = 1""".trimMargin(), 2) {
      bindLong(1, eventId)
      bindString(2, deviceId)
    }

    override fun toString(): String = "Favorite.sq:deleted"
  }
}
