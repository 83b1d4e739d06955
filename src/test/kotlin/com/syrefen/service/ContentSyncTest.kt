package com.syrefen.service

import android.app.Application
import com.syrefen.db.EventDatabase
import com.syrefen.domain.SessionTitleLookup
import com.syrefen.events.ContentSyncService
import com.syrefen.events.EventSettingsRepository
import com.syrefen.service.SyncGraph.Companion.EVENT_ID
import com.syrefen.service.update.EventContentStore
import com.google.gson.JsonParser
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** C7: the content sync fetches the event the stand-in server holds and writes it into the core database. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ContentSyncTest {

    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var graph: SyncGraph

    @Before
    fun setUp() {
        graph = SyncGraph(folder.newFolder("event"), folder.newFolder("out"))
    }

    @After
    fun tearDown() {
        graph.stop()
    }

    private fun sessionTitle(id: Long) = graph.get<EventDatabase>().sessionDetailsQueries.sessionName(id, EVENT_ID, "en").executeAsOneOrNull()

    @Test
    fun openingAnEventFetchesItsContentIntoTheDatabase() {
        graph.await { graph.get<ContentSyncService>().sync(EVENT_ID) }

        assertEquals("Opening keynote", graph.await { graph.get<SessionTitleLookup>().getTitle(EVENT_ID, 1) })
        // Its speaker, from the private Speakers.json the server signs a link to.
        assertEquals(listOf("Ada"), graph.get<EventDatabase>().sessionDetailsQueries.sessionDetailsSpeaker(1, "en").executeAsList().map { it.firstName })
        assertEquals(EVENT_ID, graph.await { graph.get<EventSettingsRepository>().load(EVENT_ID, "en") }.id)
    }

    /** Changes the event on the server: session 1 renamed, session 5 dropped, and a newer content version. */
    private fun changeOnServer() {
        val content = File(graph.data, "UpdatedContent.json")
        val json = JsonParser.parseString(content.readText()).asJsonObject
        val sessions = json.getAsJsonArray("sessions")
        sessions.remove(sessions.first { it.asJsonObject["Id"].asLong == 5L })
        sessions.first { it.asJsonObject["Id"].asLong == 1L }.asJsonObject.addProperty("Title", "Opening address")
        content.writeText(json.toString())
        File(graph.data, "ConferenceInfo.json").writeText("""{"dataVersion": "2031-01-01T00:00:00Z"}""")
    }

    @Test
    fun laterChangesOnTheServerReachTheAppInTheForeground() {
        graph.await { graph.get<ContentSyncService>().sync(EVENT_ID) }
        assertNotNull(sessionTitle(5))
        changeOnServer()

        graph.get<ContentSyncService>().start()
        graph.waitUntil { sessionTitle(1) == "Opening address" }
        graph.get<ContentSyncService>().stop()

        assertEquals("Opening address", sessionTitle(1))
        assertNull(sessionTitle(5))
    }

    @Test
    fun anUpdateWhoseMenuBackgroundCantBeLoadedLeavesTheOldContent() {
        graph.await { graph.get<ContentSyncService>().sync(EVENT_ID) }
        changeOnServer()
        // The new settings name a menu background that the server doesn't hold.
        val settings = File(graph.data, "EventSettings.json")
        settings.writeText(settings.readText().replace("files/menu-background.png", "files/new-background.png"))

        val failure = runCatching { graph.await { graph.get<EventContentStore>().fetch(EVENT_ID, "en") } }.exceptionOrNull()

        assertNotNull(failure)
        assertEquals("Opening keynote", sessionTitle(1))
        assertNotNull(sessionTitle(5))
    }
}
