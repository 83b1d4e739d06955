/*
 * Declares the schedule queries: session lists filtered by event, locale, group ids, a since date
 * and favorites, plus speakers, locations, tags and advertisements. Every method returns a Query,
 * and extending Transacter lets several reads share a transaction. Each session query passes the
 * same nine columns to its mapper, ending with isFavorite, and takes deviceId and favoriteType, so
 * one row-mapping function can serve all of them. Collection parameters such as groups are bound
 * as lists of values.
 */
package com.syrefen.db

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.Date

interface ScheduleQueries : Transacter {
  /**
   * Has the fewest filters of the session queries: event, device, favorite type, group ids, locale
   * and the since date.
   */
  fun <T : Any> selectFavoriteSessionsSince(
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
  ): Query<T>

  /**
   * Adds a tag id collection and a style collection to the filters of selectFavoriteSessionsSince.
   */
  fun <T : Any> selectFavoriteSessions(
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
  ): Query<T>

  /**
   * Takes styles in place of tags. Its parameters start with groups rather than eventId, so
   * positional calls must be checked against this order.
   */
  fun <T : Any> selectSessionsFiltered(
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
  ): Query<T>

  /**
   * Restricts results to one locationId, and the mapper here receives locationId as Long rather
   * than Long?.
   */
  fun <T : Any> selectFavoriteSessionsForEvent(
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
  ): Query<T>

  /**
   * Adds a free-text query plus location and speaker id collections, and the mapper signature
   * matches selectFavoriteSessionsSince unchanged.
   */
  fun <T : Any> selectFavoriteSessionsFiltered(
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
  ): Query<T>

  /**
   * Each ScheduleSpeaker row carries a sessionId, so callers can group speakers by session.
   */
  fun selectSpeakers(
    groups: Collection<Long>,
    eventId: Long,
    locale: String
  ): Query<ScheduleSpeaker>

  fun selectSessionsByIds(
    groups: Collection<Long>,
    eventId: Long,
    locale: String,
    excludedTagId: Long
  ): Query<ScheduleTag>

  /**
   * Each ScheduleLocation row carries a sessionId and a position alongside the location name.
   */
  fun selectLocations(
    groups: Collection<Long>,
    eventId: Long,
    locale: String
  ): Query<ScheduleLocation>

  /**
   * Takes the same parameters as selectLocations but yields only ids.
   */
  fun selectLocationId(
    groups: Collection<Long>,
    eventId: Long,
    locale: String
  ): Query<Long>

  /**
   * Is the only query in this interface without a group filter.
   */
  fun selectSessionId(eventId: Long, locale: String): Query<Long>

  /**
   * Passes fifteen advertisement columns to the mapper; the colors are nullable Int and locationId
   * is nullable.
   */
  fun <T : Any> advertisements(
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
  ): Query<T>

  /**
   * Fixes one location, so the mapper receives locationId as non-null Long. Note that locationId
   * comes before eventId in the parameter list.
   */
  fun <T : Any> advertisementsForLocation(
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
  ): Query<T>

  /**
   * Adds a text query and a location collection to the advertisement filters and keeps locationId
   * nullable.
   */
  fun <T : Any> searchAdvertisements(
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
  ): Query<T>
}
