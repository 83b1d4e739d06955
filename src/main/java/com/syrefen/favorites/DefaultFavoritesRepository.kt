/*
 * Keeps one favorite row per event, entity, type and device id in a local table, and exposes
 * whether an entity is favorited as a stream. setFavorite reads the existing row and writes back
 * inside one transaction on the IO dispatcher. It picks an insert, undelete, soft delete, hard
 * delete or no-op from the row's isDeleted flag and whether it has a serverId. observeFavorite
 * re-runs an existence query whenever SQLDelight reports a change to the queried tables. Both
 * methods use the userId given at construction as the deviceId column.
 */
package com.syrefen.favorites

import app.log.Logger2 as Logger
import com.syrefen.db.FavoriteQueries2
import com.syrefen.db.FavoriteType
import com.syrefen.db.executeAsOneOrNull
import com.squareup.sqldelight.runtime.coroutines.asFlow
import com.squareup.sqldelight.runtime.coroutines.mapToOne
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.withContext
import java.util.concurrent.atomic.AtomicLong

class DefaultFavoritesRepository(
    private val userId: String,
    private val database: FavoriteQueries2
) : FavoritesRepository {

    // Numbers each setFavorite call so that its log lines can be told apart
    private val logCounter = AtomicLong(1)

    override suspend fun setFavorite(eventId: Long, type: FavoriteType, entityId: Long, favorite: Boolean) {
        withContext(Dispatchers.IO) {
            // The select and the write share one transaction, so two calls racing on the same
            // entity cannot both see no row and insert twice.
            database.transaction {
                val previousEntry = database
                    .selectFavorite(eventId, userId, entityId, type)
                    .executeAsOneOrNull()

                // getAndIncrement gives each call its own number even when calls run concurrently,
                // so the first call logs [1] and the next logs [2].
                val logCount = logCounter.getAndIncrement()
                Logger.trace("Favorite", "[$logCount] Set favorite = $favorite for [event=$eventId, type=$type, entityId=$entityId]")
                if (favorite) {
                    if (previousEntry == null) {
                        Logger.trace("Favorite", "[$logCount] No previous entries. Inserting new entry.")
                        // The new row gets a null serverId, which the unfavorite branch below
                        // reads as not synced.
                        database.insertFavorite(
                            eventId = eventId,
                            deviceId = userId,
                            serverId = null,
                            entityId = entityId,
                            type = type,
                            isDeleted = false,
                            updateTime = null
                        )
                    } else {
                        // A soft-deleted row is revived in place, keeping its id and serverId,
                        // instead of getting a duplicate row.
                        if (previousEntry.isDeleted) {
                            Logger.trace("Favorite", "[$logCount] Previous entry exists and deleted. Marking entry as non deleted.")
                            database.updateDeleted(isDeleted = false, id = previousEntry.id)
                        } else {
                            Logger.trace("Favorite", "[$logCount] Previous entry exists and not deleted. Do nothing.")
                        }
                    }
                } else {
                    if (previousEntry == null) {
                        Logger.trace("Favorite", "[$logCount] No previous entries. Do nothing.")
                    } else {
                        if (previousEntry.isDeleted) {
                            // A row that has a serverId and is already marked deleted needs no
                            // change.
                            if (previousEntry.serverId != null) {
                                Logger.trace("Favorite", "[$logCount] Previous entry exists and deleted. Entity is synced. Do nothing.")
                            } else {
                                Logger.trace("Favorite", "[$logCount] Previous entry exists and deleted. Entity is not synced. Delete local entity.")
                                // A row without a serverId is removed outright instead of being
                                // kept as a deleted marker.
                                database.deleteById(previousEntry.id)
                            }
                        } else {
                            // For example, unfavoriting a row with isDeleted=false and serverId=7
                            // reaches updateDeleted(true), so the row and its serverId stay in the
                            // table.
                            if (previousEntry.serverId != null) {
                                Logger.trace("Favorite", "[$logCount] Previous entry exists and not deleted. Entity is synced. Marking entry as deleted.")
                                database.updateDeleted(isDeleted = true, id = previousEntry.id)
                            } else {
                                Logger.trace("Favorite", "[$logCount] Previous entry exists and not deleted. Entity is not synced. Delete local entity.")
                                database.deleteById(previousEntry.id)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun observeFavorite(eventId: Long, type: FavoriteType, entityId: Long): Flow<Boolean> {
        // The query passes false as its flag argument. distinctUntilChanged drops re-emissions
        // when a change to the table leaves this entity's answer the same.
        return database
            .existsFavorite(eventId, false, userId, entityId, type)
            .asFlow()
            .mapToOne(Dispatchers.IO)
            .distinctUntilChanged()
    }
}
