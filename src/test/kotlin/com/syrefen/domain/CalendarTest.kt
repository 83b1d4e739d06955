package com.syrefen.domain

import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.provider.CalendarContract
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.syrefen.richtext.koinModuleRichText
import com.syrefen.ui.schedule.SampleEvent
import com.syrefen.ui.schedule.ScheduleKoin
import java.time.Instant
import android.widget.TextView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubs.server.StandInServer
import testing.HostContext

/** Adding the sample event's sessions to the device calendar through the schedule module's use case. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CalendarTest {

    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var server: StandInServer
    private lateinit var activity: AppCompatActivity
    private lateinit var context: HostContext

    @Before
    fun setUp() {
        server = ScheduleKoin.start(RuntimeEnvironment.getApplication(), folder.newFolder())
        loadKoinModules(koinModuleRichText)
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        context = HostContext(activity)
    }

    @After
    fun tearDown() {
        stopKoin()
        server.stop()
    }

    private val calendar get() = GlobalContext.get().get<AlarmScheduler>()

    @Test
    fun aSessionOpensTheCalendarsNewEventScreenFilledIn() {
        onIo { calendar.addToCalendar(context, SampleEvent.EVENT_ID, 1) }

        val insert = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_INSERT, insert.action)
        assertEquals(CalendarContract.Events.CONTENT_URI, insert.data)
        assertEquals("Opening keynote", insert.getStringExtra(CalendarContract.Events.TITLE))
        assertEquals("Why programs matter.", insert.getStringExtra(CalendarContract.Events.DESCRIPTION)?.trim())
        assertEquals("Hall A", insert.getStringExtra(CalendarContract.Events.EVENT_LOCATION))
        assertEquals(Instant.parse("2030-06-10T09:00:00Z").toEpochMilli(), insert.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0))
        assertEquals(Instant.parse("2030-06-10T10:00:00Z").toEpochMilli(), insert.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0))
    }

    @Test
    fun aFavouriteIsOfferedForTheCalendarUntilTheOfferIsDismissed() {
        onIo { calendar.scheduleAlarm(context, SampleEvent.EVENT_ID, 1) }
        val offer = ShadowDialog.getLatestDialog() as AlertDialog
        offer.getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        ShadowDialog.reset()

        onIo { calendar.scheduleAlarm(context, SampleEvent.EVENT_ID, 2) }

        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun withoutACalendarAppTheUserIsTold() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)

        onIo { calendar.addToCalendar(context, SampleEvent.EVENT_ID, 1) }
        shadowOf(Looper.getMainLooper()).idle()

        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("No calendar app is installed", dialog.findViewById<TextView>(android.R.id.message)?.text.toString())
    }

    /** Runs [block] off the main thread while the main looper keeps running, as the app's screens call it. */
    private fun onIo(block: suspend () -> Unit) {
        val done = CoroutineScope(Dispatchers.IO).async { block() }
        while (!done.isCompleted) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
        runBlocking { done.await() }
    }
}
