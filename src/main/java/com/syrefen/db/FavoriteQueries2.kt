package com.syrefen.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.Date

/**
 * Favorites are soft-deleted through isDeleted and can be looked up by local id or by the serverId
 * issued on sync.
 */
interface FavoriteQueries2 : Transacter {
	/**
	 * Returns DeletedEntity rows rather than Favorite for this event and owner.
	 */
	fun selectByEventAndDevice(eventId: Long, ownerId: String): Query<DeletedEntity>

	fun selectByServerId(eventId: Long, serverId: String): Query<Favorite>

	fun selectFavorite(eventId: Long, ownerId: String, itemId: Long, type: FavoriteType): Query<Favorite>

	/**
	 * Callers pass isDeleted explicitly, so deleted and live favorites can each be checked.
	 */
	fun existsFavorite(
		itemId: Long,
		isDeleted: Boolean,
		ownerId: String,
		eventId: Long,
		type: FavoriteType
	): Query<Boolean>

	fun selectIdByFavorite(eventId: Long, ownerId: String, itemId: Long, type: FavoriteType): Query<Long>

	fun selectIdByTypeAndDevice(eventId: Long, type: FavoriteType, ownerId: String): Query<Long>

	fun deleteByServerId(serverId: String)

	fun deleteById(id: Long)

	/**
	 * Stores the update token together with the timestamp, so both change at once.
	 */
	fun updateUpdateTime(updateToken: String, updateTime: Date, favoriteId: Long)

	fun updateDeleted(isDeleted: Boolean, id: Long)

	fun updateType(id: Long, eventId: Long, type: FavoriteType)

	fun insertFavorite(eventId: Long, ownerId: String, userId: String, itemId: Long, type: FavoriteType, isDeleted: Boolean, updateTime: Date)
}
