package com.syrefen.db

import com.squareup.sqldelight.db.SqlDriver

/**
 * Adapter arguments must follow the parameter order of EventDatabase.newDatabase, since several
 * share types.
 */
fun createDatabase(driver: SqlDriver) = EventDatabase.newDatabase(
        driver,
        advertisementAdapter,
        attendeeAdapter,
        dateAdapter,
        favoriteAdapter,
        sessionAdapter,
        tagAdapter)
