package com.syrefen.ui.schedule

import android.app.Application
import app.schedule.ScheduleItem
import com.syrefen.ui.schedule.endless.sessions.SessionsProvider
import com.syrefen.ui.session.SessionHeaderSource
import com.syrefen.ui.session.info.SessionInfoSource
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.server.StandInServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SessionTest {

    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        server = ScheduleKoin.start(RuntimeEnvironment.getApplication(), folder.newFolder())
    }

    @After
    fun tearDown() {
        stopKoin()
        server.stop()
    }

    @Test
    fun theClubScheduleListsSessionsAndTheSponsorInOneRun() = runBlocking {
        val state = withTimeout(10_000) {
            GlobalContext.get().get<SessionsProvider>().createSessions(RuntimeEnvironment.getApplication(), SampleEvent.EVENT_ID).first()
        }

        assertEquals(
            listOf("Opening keynote", "On computable numbers", "Coffee break", "Compilers for everyone", "Speed networking"),
            state.items.filterIsInstance<ScheduleItem.ScheduleEntry>().map { it.title },
        )
        assertEquals(listOf("Our sponsor"), state.items.filterIsInstance<ScheduleItem.AdItem>().map { it.title })
    }

    @Test
    fun aSessionsHeaderAndInfoTab() = runBlocking {
        val koin = GlobalContext.get()
        val header = withTimeout(10_000) { koin.get<SessionHeaderSource>().headerFlow(SampleEvent.EVENT_ID, 1).first() }
        val info = withTimeout(10_000) { koin.get<SessionInfoSource>().loadSessionInfo(1, SampleEvent.EVENT_ID).first() }

        assertEquals("Opening keynote", header.headerData.title)
        assertEquals(true, header.hasQuestions)
        assertEquals(listOf("Agenda"), info.attachments.map { it.title })
        assertEquals(listOf("Hall A"), info.locations.map { it.name })
        assertEquals(listOf("Keynote"), info.tags.map { it.name })
    }
}
