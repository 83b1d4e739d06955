package com.syrefen.db

import h7.c_2

/**
 * Adapter arguments must follow the parameter order of EventDatabase.newInstance, since several
 * share types.
 */
fun createDatabase(driver: c_2) = EventDatabase.newInstance(
        driver,
        advertisementAdapter,
        attendeeAdapter,
        dateAdapter,
        favoriteAdapter,
        sessionAdapter,
        tagAdapter)
