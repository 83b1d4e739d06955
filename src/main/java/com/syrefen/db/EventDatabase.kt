/*
 * Entry point to the event database, which exposes one query interface per property and is built
 * by the Factory from a SqlDriver and the column adapters. The database itself extends Transacter,
 * so work across several query groups can run in one transaction. Both Factory functions delegate
 * to extension functions on EventDatabase::class from the coredb package.
 */
package com.syrefen.db

import com.syrefen.db.coredb.newDatabase
import com.syrefen.db.coredb.Schema
import com.squareup.sqldelight.Transacter
import com.squareup.sqldelight.db.SqlDriver

/**
 * Several query names do not match their types, for example themeQueries is a ContactQueries.
 * Go by the type when choosing queries.
 */
interface EventDatabase : Transacter {
  val tagLinkQueries: SpeakerQueries

  val attendeeQueries: AttendeesQueries

  val attendeeDetailsQueries: SessionTagQueries

  val advertisementQueries: AttendeesListQueries

  val advertisementSearchQueries: AttendeesSearchQueries

  val themeQueries: ContactQueries

  /**
   * Saves IndoorMapLink rows and clears them for each event id.
   */
  val favoriteQueries: FavoriteQueries4

  val contentVersionQueries: ContentVersionQueries

  val attachmentQueries: SessionAttachmentQueries

  val globalMapQueries: GlobalMapQueries

  val globalMapPinQueries: GlobalMapPinQueries

  /**
   * Inserts SessionGroup rows and deletes sessions by event id.
   */
  val scheduleEntryQueries: SessionQueries3

  val contentQueries: AttendeeQueries

  val eventQueries: EventQueries

  val eventPublicIdQueries: EventPublicIdQueries

  val indoorMapQueries: IndoorMapQueries2

  val indoorMapPinQueries: IndoorMapPinQueries

  val locationQueries: LocationQueries

  val tagQueries: ScheduleQueries

  val tagSelectedQueries: TagSelectedQueries

  val speakerQueries: ProfileFieldGroupQueries

  val speakerLinkQueries: ProfileFieldQueries

  val reminderQueries: SessionQueries

  val sessionQueries: SessionQueries2

  val sessionTagQueries: TagQueries2

  val sessionLinkQueries: FavoriteQueries

  val sessionStyleQueries: FavoriteQueries2

  val sessionDetailsQueries: SessionDetailsQueries

  val bookmarkQueries: FavoriteQueries3

  val currentLocaleQueries: CurrentLocaleQueries

  val indoorMapInfoQueries: IndoorMapQueries

  val roomQueries: AdvertisementSearchQueries

  /**
   * Holds a TagQueries rather than the database's transaction handle, which is the EventDatabase
   * itself.
   */
  val transacter: TagQueries

  companion object Factory {
    /**
     * SQLDelight drivers use this schema to create and migrate the tables.
     */
    fun getDriverSchema(): SqlDriver.Schema =
        EventDatabase::class.Schema

    /**
     * Passes the driver and the six adapters unchanged and in the same order to the coredb
     * extension; each adapter converts custom column types, such as ContentVersion's Date, for its
     * table.
     */
    fun newDatabase(
      driver: SqlDriver,
      advertisementAdapter: Advertisement2.AdvertisementAdapters,
      attendeeDetailsAdapter: AttendeeDetails.Adapters,
      contentVersionAdapter: ContentVersion.Adapter,
      favoriteAdapter: Favorite.FavoriteAdapter,
      sessionAdapter: Session2.SessionAdapters,
      tagAdapter: Tag2.TagAdapter,
    ): EventDatabase = EventDatabase::class.newDatabase(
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
