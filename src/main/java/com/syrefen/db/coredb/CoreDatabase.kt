/*
 * Extension entry points on the EventDatabase class reference. One hands out the schema of
 * EventDatabaseImpl. The other builds the database from a driver and one adapter per table that
 * has custom column types.
 */
package com.syrefen.db.coredb

import com.syrefen.db.Advertisement2
import com.syrefen.db.AttendeeDetails
import com.syrefen.db.ContentVersion
import com.syrefen.db.EventDatabase
import com.syrefen.db.Favorite
import com.syrefen.db.Session2
import com.syrefen.db.Tag2
import com.squareup.sqldelight.db.SqlDriver
import kotlin.reflect.KClass

/**
 * The getter returns the single EventDatabaseImpl.Schema object each time it is read, so callers
 * can create or migrate tables before opening the database.
 */
val KClass<EventDatabase>.Schema: SqlDriver.Schema
    get() = EventDatabaseImpl.Schema

/**
 * The adapters go to the constructor positionally, in the order listed here, so that order must
 * stay the same as the constructor's.
 */
fun KClass<EventDatabase>.newDatabase(
    driver: SqlDriver,
    advertisementAdapter: Advertisement2.AdvertisementAdapters,
    attendeeDetailsAdapter: AttendeeDetails.Adapters,
    contentVersionAdapter: ContentVersion.Adapter,
    favoriteAdapter: Favorite.FavoriteAdapter,
    sessionAdapter: Session2.SessionAdapters,
    tagAdapter: Tag2.TagAdapter
): EventDatabase =
    EventDatabaseImpl(driver, advertisementAdapter, attendeeDetailsAdapter, contentVersionAdapter, favoriteAdapter, sessionAdapter, tagAdapter)
