package com.syrefen.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.Date

/**
 * Queries that take a collection expand it into an IN list; an empty collection may match no rows.
 */
interface ScheduleQueries : Transacter {
	/**
	 * The mapper receives one row per schedule item. favoriteId is null when the item has no
	 * favorite; isFavorite carries the same fact as a Boolean.
	 */
	fun <T : Any> selectScheduleItems(
		eventIds: Collection<Long>,
		accountId: Long,
		locale: String,
		date: Date,
		mapper: (itemId: Long, entityId: Long, title: String, startDateUtc: Date, startDate: Date, type: String?, isFavorite: Boolean, color: Int, tagNames: String, locationNames: String, speakerId: Int, sessionCount: Int, onTapAction: AdvertisementOnTapAction, backgroundStyle: AdvertisementBackgroundStyle, favoriteId: Long?) -> T
	): Query<T>

	/**
	 * Speakers for many sessions in one query; callers group them by sessionId.
	 */
	fun selectSpeakers(sessionIds: Collection<Long>, accountId: Long, locale: String): Query<ScheduleSpeaker>

	fun selectLocations(sessionIds: Collection<Long>, accountId: Long, locale: String): Query<ScheduleLocation>

	/**
	 * Same row shape as selectScheduleItems, narrowed to one entityId.
	 */
	fun <T : Any> selectScheduleItemsByEvent(
		eventIds: Collection<Long>,
		entityId: Long,
		accountId: Long,
		locale: String,
		date: Date,
		mapper: (itemId: Long, entityId: Long, title: String, startDateUtc: Date, startDate: Date, type: String?, isFavorite: Boolean, color: Int, tagNames: String, locationNames: String, speakerId: Int, sessionCount: Int, onTapAction: AdvertisementOnTapAction, backgroundStyle: AdvertisementBackgroundStyle, favoriteId: Long?) -> T
	): Query<T>

	/**
	 * Rows are filtered by title text, by style set and by date; type selects which favorite kind
	 * sets isFavorite.
	 */
	fun <T : Any> selectSessionsFiltered(
		sessionIds: Collection<Long>,
		locale: String,
		entityId: Long,
		type: FavoriteType,
		title: String,
		styles: Collection<SessionStyle>,
		date: Date,
		mapper: (id: Long, eventId: Long, title: String, startDate: Date, startDateUtc: Date, locale: String, style: SessionStyle, entityId: Long, isFavorite: Boolean) -> T
	): Query<T>

	/**
	 * Adds a title filter and a location filter to the plain schedule query, with the same mapper
	 * shape.
	 */
	fun <T : Any> selectScheduleItemsFiltered(
		eventIds: Collection<Long>,
		accountId: Long,
		locale: String,
		date: Date,
		title: String,
		locations: Collection<Long>,
		mapper: (itemId: Long, entityId: Long, title: String, startDateUtc: Date, startDate: Date, type: String?, isFavorite: Boolean, color: Int, tagNames: String, locationNames: String, speakerId: Int, sessionCount: Int, onTapAction: AdvertisementOnTapAction, backgroundStyle: AdvertisementBackgroundStyle, favoriteId: Long?) -> T
	): Query<T>

	/**
	 * Sessions the owner has marked with the given favorite type, narrowed by speakers, locations,
	 * styles, title and date.
	 */
	fun <T : Any> selectFavoriteSessions(
		eventId: Long,
		ownerId: String,
		type: FavoriteType,
		speakerIds: Collection<Long>,
		locationIds: Collection<Long>,
		styles: Collection<SessionStyle>,
		title: String,
		date: Date,
		mapper: (id: Long, eventId: Long, title: String, startDate: Date, startDateUtc: Date, locale: String, style: SessionStyle, entityId: Long, isFavorite: Boolean) -> T
	): Query<T>

	/**
	 * sessionEventId is separate from eventId, so favorites from one event can be matched against
	 * sessions of another.
	 */
	fun <T : Any> selectFavoriteSessionsForEvent(
		eventId: Long,
		ownerId: String,
		type: FavoriteType,
		ids: Collection<Long>,
		sessionEventId: Long,
		title: String,
		date: Date,
		mapper: (id: Long, eventId: Long, title: String, startDate: Date, startDateUtc: Date, locale: String, style: SessionStyle, entityId: Long, isFavorite: Boolean) -> T
	): Query<T>

	/**
	 * locale is nullable here, unlike in the other queries.
	 */
	fun <T : Any> selectFavoriteSessionsFiltered(
		eventId: Long,
		ownerId: String,
		type: FavoriteType,
		ids: Collection<Long>,
		title: String,
		date: Date,
		locale: String?,
		speakerIds: Collection<Long>,
		locationIds: Collection<Long>,
		mapper: (id: Long, eventId: Long, title: String, startDate: Date, startDateUtc: Date, locale: String, style: SessionStyle, entityId: Long, isFavorite: Boolean) -> T
	): Query<T>

	fun <T : Any> selectFavoriteSessionsSince(
		eventId: Long,
		ownerId: String,
		type: FavoriteType,
		ids: Collection<Long>,
		title: String,
		date: Date,
		mapper: (id: Long, eventId: Long, title: String, startDate: Date, startDateUtc: Date, locale: String, style: SessionStyle, entityId: Long, isFavorite: Boolean) -> T
	): Query<T>

	/**
	 * Returns ScheduleTag rows despite the name.
	 */
	fun selectSessionsByIds(
		sessionIds: Collection<Long>,
		accountId: Long,
		locale: String,
		eventId: Long
	): Query<ScheduleTag>

	fun selectLocationId(locationIds: Collection<Long>, accountId: Long, locale: String): Query<Long>

	/**
	 * Resolves a server id string to the local session id within one event.
	 */
	fun selectSessionId(eventId: Long, serverId: String): Query<Long>
}
