package com.syrefen.ui.schedule

import android.app.DownloadManager
import com.syrefen.ui.schedule.regular.RegularScheduleView
import com.syrefen.ui.session.SessionDetailsView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import testing.AppDriver
import testing.AppEnvironment.waitFor
import java.io.File
import java.net.URL

/**
 * S1-S6: the sample event's schedule and sessions, from the app's start: the menu's Schedule entry, then
 * what a visitor taps on the screens. A tall screen shows each list whole.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
@Config(qualifiers = "w360dp-h1600dp")
class ScheduleTest {

    private val app = AppDriver()

    @After
    fun tearDown() = app.stop()

    private fun AppDriver.openSchedule(): AppDriver {
        startToMenu()
        tap("Schedule")
        screen(RegularScheduleView::class.java) ?: error("No schedule:\n${describe()}")
        return this
    }

    private fun AppDriver.shown(vararg texts: String) = texts.forEach { assertNotNull("\"$it\" not shown:\n${describe()}", text(it)) }

    @Test
    fun theScheduleShowsTheFirstDaysSessionsAndTheSecondDayOnItsTap() {
        app.openSchedule()
        app.shown("Opening keynote", "On computable numbers", "Coffee break")

        app.tap("11")

        app.shown("Compilers for everyone", "Speed networking")
    }

    @Test
    fun aSessionsInfoTabShowsItsPlaceTagAndAttachmentWhichDownloadsOnce() {
        app.openSchedule().tap("Opening keynote")
        assertNotNull(app.screen(SessionDetailsView::class.java))
        app.shown("Hall A", "Keynote", "Agenda")

        app.tap("Agenda")
        val manager = app.activity.getSystemService(DownloadManager::class.java)!!
        val downloads = shadowOf(manager)
        waitFor { downloads.requestCount.takeIf { it > 0 } }
        // A second tap while the file is on its way starts nothing new.
        app.tap("Agenda")

        assertEquals(1, downloads.requestCount)
        val id = manager.query(DownloadManager.Query()).use { it.moveToFirst(); it.getLong(it.getColumnIndexOrThrow(DownloadManager.COLUMN_ID)) }
        val request = shadowOf(downloads.getRequest(id))
        assertEquals("Agenda", request.title)
        assertTrue(request.uri.toString().startsWith(app.server.baseUrl))
        assertEquals(File(SampleEvent.data, "files/agenda.txt").readText(), URL(request.uri.toString()).readText())
    }
}
