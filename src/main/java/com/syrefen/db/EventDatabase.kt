package com.syrefen.db

import com.syrefen.db.coredb.newDatabase
import com.syrefen.db.coredb.schema
import com.squareup.sqldelight.Transacter
import com.squareup.sqldelight.db.SqlDriver

/**
 * Several getter names do not match their return types, for example getThemeQueries returns
 * ContactQueries. Go by the return type when choosing queries.
 */
interface EventDatabase : Transacter {
  fun getTagLinkQueries(): SpeakerQueries

  fun getAttendeeQueries(): AttendeesQueries

  fun getAttendeeDetailsQueries(): SessionTagQueries

  fun getAdvertisementQueries(): AttendeesListQueries

  fun getAdvertisementSearchQueries(): AttendeesSearchQueries

  fun getThemeQueries(): ContactQueries

  fun getFavoriteQueries(): FavoriteQueries4

  fun getContentVersionQueries(): ContentVersionQueries

  fun getAttachmentQueries(): SessionAttachmentQueries

  fun getGlobalMapQueries(): GlobalMapQueries

  fun getGlobalMapPinQueries(): GlobalMapPinQueries

  fun getScheduleEntryQueries(): SessionQueries3

  fun getContentQueries(): AttendeeQueries

  fun getEventQueries(): EventQueries

  fun getEventPublicIdQueries(): EventPublicIdQueries

  fun getIndoorMapQueries(): IndoorMapQueries2

  fun getIndoorMapPinQueries(): IndoorMapPinQueries

  fun getLocationQueries(): LocationQueries

  fun getTagQueries(): ScheduleQueries

  fun getTagSelectedQueries(): TagSelectedQueries

  fun getSpeakerQueries(): ProfileFieldGroupQueries

  fun getSpeakerLinkQueries(): ProfileFieldQueries

  fun getReminderQueries(): SessionQueries

  fun getSessionQueries(): SessionQueries2

  fun getSessionTagQueries(): TagQueries2

  fun getSessionLinkQueries(): FavoriteQueries

  fun getSessionStyleQueries(): FavoriteQueries2

  fun getSessionDetailsQueries(): SessionDetailsQueries

  fun getBookmarkQueries(): FavoriteQueries3

  fun getCurrentLocaleQueries(): CurrentLocaleQueries

  fun getIndoorMapInfoQueries(): IndoorMapInfoQueries

  fun getRoomQueries(): AdvertisementSearchQueries

  fun getTransacter(): TagQueries

  /**
   * Both factories pass EventDatabase::class to the coredb helpers, which build the schema and the
   * implementation for that interface.
   */
  companion object Factory {
    fun getDriverSchema(): SqlDriver.Schema =
        schema(EventDatabase::class
    )

    /**
     * Each adapter converts column types for its own table. ContentVersion.Adapter, for instance,
     * maps Date to Long. All six must be supplied, and the driver must already use the schema from
     * getDriverSchema.
     */
    fun newDatabase(
      driver: SqlDriver,
      advertisementAdapter: Advertisement2.AdvertisementAdapters,
      attendeeDetailsAdapter: AttendeeDetails.Adapters,
      contentVersionAdapter: ContentVersion.Adapter,
      favoriteAdapter: Favorite.FavoriteAdapter,
      sessionAdapter: Session2.SessionAdapters,
      tagAdapter: Tag2.TagAdapter,
    ): EventDatabase = newDatabase(
        EventDatabase::class,
        driver,
        advertisementAdapter,
        attendeeDetailsAdapter,
        contentVersionAdapter,
        favoriteAdapter,
        sessionAdapter,
        tagAdapter,
    )
  }
}
