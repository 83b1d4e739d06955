/*
 * Extensions on Database's class let its companion reach the internal DatabaseImpl without
 * exposing it.
 */
package com.syrefen.downloader.db.servicefiledownloader

import com.syrefen.downloader.db.Database
import com.squareup.sqldelight.db.SqlDriver
import kotlin.reflect.KClass

public val KClass<Database>.Schema: SqlDriver.Schema
  get() = DatabaseImpl.Schema

public fun KClass<Database>.newInstance(driver: SqlDriver): Database = DatabaseImpl(driver)
