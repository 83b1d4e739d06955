package com.syrefen.events

import android.app.Application
import android.database.sqlite.SQLiteDatabase
import com.allenex.syrefen.services.app.CurrentEventStore
import com.syrefen.service.SyncGraph
import com.syrefen.service.SyncGraph.Companion.EVENT_ID
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** C8: a branded build prepares the event bundled in its assets (embedded_event) before it starts. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BrandedEventTest {

    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var graph: SyncGraph

    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        graph = SyncGraph(folder.newFolder("event"), folder.newFolder("out"), branded = true)
    }

    @After
    fun tearDown() {
        if (::graph.isInitialized) graph.stop()
    }

    @Test
    fun theBundledEventIsReadyOnFirstStart() {
        graph.await { graph.get<BrandedEventManager>().prepare() }

        assertEquals(EVENT_ID, graph.get<CurrentEventStore>().getCurrentEventId())
        assertEquals(listOf("en"), graph.await { graph.get<LocaleStore>().listLocales(EVENT_ID) })
        assertEquals(EVENT_ID, graph.await { graph.get<EventSettingsRepository>().load(EVENT_ID, "en") }.id)
        assertTrue(graph.get<EventStringsRepository>().fileFor(EVENT_ID, "en").isFile)
    }
}
