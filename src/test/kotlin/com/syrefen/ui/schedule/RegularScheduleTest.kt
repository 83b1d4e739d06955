package com.syrefen.ui.schedule

import android.app.Application
import app.schedule.ScheduleItem
import com.syrefen.ui.schedule.regular.sessions.SessionsProvider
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
class RegularScheduleTest {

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
    fun groupsTheSampleEventsSessionsByDay() = runBlocking {
        val schedule = withTimeout(10_000) {
            GlobalContext.get().get<SessionsProvider>().observeSessions(SampleEvent.EVENT_ID).first()
        }

        val titles = schedule.days.map { day -> day.items.filterIsInstance<ScheduleItem.ScheduleSession>().map { it.title } }
        assertEquals(
            listOf(
                listOf("Opening keynote", "On computable numbers", "Coffee break"),
                listOf("Compilers for everyone", "Speed networking"),
            ),
            titles,
        )
        assertEquals(3L, schedule.totalLocations)
    }
}
