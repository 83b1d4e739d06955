/*
 * Checks that event content syncs into the app's SQLDelight database. setUp copies the sample
 * event into a temporary folder and starts the app to the menu, and rows runs raw SQL on the app's
 * SqlDriver. One test edits the event files with changeOnServer and brings the app back to the
 * foreground, polling until the renamed session appears. The other makes an update fail on a
 * missing menu background and checks that the old rows stay.
 */
package com.syrefen.service

import com.google.gson.JsonParser
import com.syrefen.favorites.backToForeground
import com.squareup.sqldelight.db.SqlDriver
import com.syrefen.service.update.EventContentStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import testing.AppDriver
import testing.AppEnvironment.waitFor
import java.io.File

/**
 * Opening the event in the app brings the server's content into the core database, and later changes on
 * the server reach it when the app comes back to the foreground. The server serves a copy of the sample event.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class ContentSyncTest {

    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Set in setUp. The driver is built on this folder, and the tests edit its files to change
     * what the server returns.
     */
    private lateinit var data: File
    private lateinit var app: AppDriver

    @Before
    fun setUp() {
        data = folder.newFolder("event")
        // The sample folder is found from either of two working directories; first throws if
        // neither is a directory.
        listOf(File("stubs/sample-event"), File("../../stubs/sample-event")).first { it.isDirectory }.copyRecursively(data)
        app = AppDriver(data).startToMenu()
    }

    @After
    fun tearDown() = app.stop()

    /** The first column of [sql]'s rows in the app's core database. */
    private fun rows(sql: String): List<String?> = app.get<SqlDriver>().executeQuery(null, sql, 0).use { cursor ->
        generateSequence { if (cursor.next()) cursor.getString(0) else null }.toList()
    }

    @Test
    fun theOpenedEventsContentIsInTheDatabaseAndAServerUpdateReachesIt() {
        // The first sync fills sessions, speakers, tags, locations, map pins and one indoor map
        // for event 1001.
        assertEquals(listOf("Coffee break", "Compilers for everyone", "On computable numbers", "Opening keynote", "Speed networking"),
            rows("SELECT title FROM session WHERE eventId = 1001 ORDER BY title"))
        assertEquals(listOf("Ada", "Alan", "Grace"), rows("SELECT firstName FROM speaker WHERE eventId = 1001 ORDER BY firstName"))
        // Only tags whose serverId is above 0 are counted.
        assertEquals(listOf("Keynote", "Networking", "Programming"), rows("SELECT name FROM tag WHERE eventId = 1001 AND serverId > 0 ORDER BY name"))
        assertEquals(listOf("Hall A", "Hall B", "Meeting area"), rows("SELECT name FROM location WHERE eventId = 1001 ORDER BY name"))
        assertEquals(listOf("1", "2"), rows("SELECT serverId FROM globalMapPin WHERE eventId = 1001 ORDER BY serverId"))
        assertEquals(1, rows("SELECT serverId FROM indoorMap WHERE eventId = 1001").size)

        changeOnServer()
        // The app goes to the background and comes back: the content sync runs again.
        app.backToForeground()

        // The rename arrives only after the foreground sync, so waitFor polls until session 1's
        // single row carries the new title.
        assertNotNull(waitFor { rows("SELECT title FROM session WHERE serverId = 1").singleOrNull()?.takeIf { it == "Opening address" } })
        // Session 5, dropped on the server, must be gone from the database.
        assertEquals(emptyList<String>(), rows("SELECT title FROM session WHERE serverId = 5"))
    }

    @Test
    fun anUpdateWhoseMenuBackgroundCantBeLoadedLeavesTheOldContent() {
        changeOnServer()
        // The new settings name a menu background that the server doesn't hold.
        val settings = File(data, "EventSettings.json")
        // Only the background's file name is replaced. The new name has no file on the server, so
        // loading it fails.
        settings.writeText(settings.readText().replace("files/menu-background.png", "files/new-background.png"))

        // Run as the app runs it: off the main thread while the main looper works (Picasso answers there).
        val fetch = CoroutineScope(Dispatchers.IO).async { runCatching { app.get<EventContentStore>().fetch(1001, "en") } }
        // waitFor only polls for completion, so await returns at once, and exceptionOrNull yields
        // the failure or null when the timeout branch is not taken.
        val failure = (waitFor { fetch.takeIf { it.isCompleted } } ?: error("Timed out")).let { runBlocking { it.await() } }.exceptionOrNull()

        assertNotNull(failure)
        // The failed update leaves session 1's old title and session 5 in place.
        assertEquals(listOf("Opening keynote"), rows("SELECT title FROM session WHERE serverId = 1"))
        assertEquals(1, rows("SELECT title FROM session WHERE serverId = 5").size)
    }

    /** Changes the event on the server: session 1 renamed, session 5 dropped, and a newer data version. */
    private fun changeOnServer() {
        val content = File(data, "UpdatedContent.json")
        val json = JsonParser.parseString(content.readText()).asJsonObject
        val sessions = json.getAsJsonArray("sessions")
        // Sessions are matched by their Id key; first throws if session 5 or session 1 is missing.
        sessions.remove(sessions.first { it.asJsonObject["Id"].asLong == 5L })
        sessions.first { it.asJsonObject["Id"].asLong == 1L }.asJsonObject.addProperty("Title", "Opening address")
        content.writeText(json.toString())
        // ConferenceInfo.json is replaced outright with just the dataVersion field.
        File(data, "ConferenceInfo.json").writeText("""{"dataVersion": "2031-01-01T00:00:00Z"}""")
    }
}
