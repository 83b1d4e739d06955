/*
 * Checks that EventsDatabase opens a version-one database file and migrates it. The test writes
 * that file with plain SQLite: the old events table and one row, with its version set to 1. It
 * then opens the file through buildDatabase and reads the row back through the DAO. The title must
 * survive, and the columns added later must take their defaults.
 */
package com.syrefen.multievent.data

import android.app.Application
import android.database.sqlite.SQLiteDatabase
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EventsDatabaseTest {

    @Test
    fun migratesAVersionOneFileToTheCurrentSchema() {
        val context = RuntimeEnvironment.getApplication()
        // Built with raw SQLite, so the file holds exactly the old schema.
        SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("events-v1"), null).apply {
            execSQL("CREATE TABLE `events` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uuid` TEXT NOT NULL, `eventId` INTEGER, `eventPublicId` TEXT, `title` TEXT, `place` TEXT, `description` TEXT, `status` TEXT, `startDate` INTEGER, `endDate` INTEGER, `theme` INTEGER NOT NULL, `color` INTEGER, `iconUrl` TEXT, `backgroundUrl` TEXT, `thumbnailUrl` TEXT, `registrationLink` TEXT, `openButtonTitle` TEXT, `registerButtonTitle` TEXT, `registrationState` INTEGER NOT NULL, `readyState` INTEGER NOT NULL, `hidden` INTEGER NOT NULL)")
            execSQL("INSERT INTO `events` (`uuid`, `eventId`, `title`, `theme`, `registrationState`, `readyState`, `hidden`) VALUES ('u1', 42, 'Summit', 0, 0, 0, 0)")
            // Sets SQLite's user_version, which Room reads to choose the migrations to run.
            version = 1
            close()
        }

        // Opening the file runs the migrations from version 1.
        val database = EventsDatabase.buildDatabase(context, "events-v1")
        val events = runBlocking { database.eventsDao.getAll() }
        database.close()

        assertEquals(listOf("Summit"), events.map { it.title })
        // The added columns give false for hideDate and null for backgroundDominantColor.
        assertEquals(false, events.single().hideDate)
        assertNull(events.single().backgroundDominantColor)
    }
}
