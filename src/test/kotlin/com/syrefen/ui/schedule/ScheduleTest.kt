package com.syrefen.ui.schedule

import android.app.Application
import app.schedule.ScheduleItem
import com.syrefen.domain.ScheduleToggle
import com.syrefen.ui.schedule.favorites.FavoritesDataSource
import com.syrefen.ui.schedule.modal.ScheduleLoader
import com.syrefen.ui.schedule.modal.ScheduleRefresher
import com.syrefen.ui.schedule.regular.sessions.SessionsProvider
import com.syrefen.ui.schedule.search.SessionSearchSource
import com.syrefen.ui.schedule.tags.TagsSource
import java.util.Date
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
class ScheduleTest {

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

    private val app get() = RuntimeEnvironment.getApplication()

    private fun List<ScheduleItem>.titles() = filterIsInstance<ScheduleItem.ScheduleEntry>().map { it.title }

    @Test
    fun searchFindsSessionsByTitle() = runBlocking {
        val found = withTimeout(10_000) {
            GlobalContext.get().get<SessionSearchSource>().searchSessions(app, SampleEvent.EVENT_ID, "comp", Date(0)).first()
        }
        assertEquals(listOf("On computable numbers", "Compilers for everyone"), found.items.titles())
    }

    @Test
    fun aFavouriteSessionIsListedInTheFavouritesSchedule() = runBlocking {
        val koin = GlobalContext.get()
        koin.get<ScheduleToggle>().setEnabled(SampleEvent.EVENT_ID, 4, true)

        val favourites = withTimeout(10_000) { koin.get<FavoritesDataSource>().loadEntries(app, SampleEvent.EVENT_ID).first() }

        assertEquals(listOf("Compilers for everyone"), favourites.items.titles())
        assertEquals(true, withTimeout(10_000) { koin.get<ScheduleToggle>().observeEnabled(SampleEvent.EVENT_ID, 4).first() })
    }

    @Test
    fun tagsAndTheSchedulesOfOneTagOrOneLocation() = runBlocking {
        val koin = GlobalContext.get()
        val tags = withTimeout(10_000) { koin.get<TagsSource>().tags(SampleEvent.EVENT_ID, SampleEvent.LOCALE).first() }
        val ofTag = withTimeout(10_000) { koin.get<ScheduleRefresher>().refreshSchedule(app, SampleEvent.EVENT_ID, 2).first() }
        val ofLocation = withTimeout(10_000) { koin.get<ScheduleLoader>().loadSchedule(app, SampleEvent.EVENT_ID, 3).first() }

        assertEquals(listOf("Keynote", "Networking", "Programming"), tags.map { it.name })
        assertEquals(listOf("On computable numbers", "Compilers for everyone"), ofTag.items.titles())
        assertEquals(listOf("Coffee break", "Speed networking"), ofLocation.items.titles())
    }
}
