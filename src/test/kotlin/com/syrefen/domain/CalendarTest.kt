/*
 * Checks the calendar offer that appears when a session is marked as a favourite in the schedule.
 * Each test opens the schedule in setUp. offerFor clears the recorded dialogs, toggles the session
 * and waits for a showing AlertDialog. Pressing a button runs its handler and settles the app. The
 * tests then read the insert intent through the application shadow, or the dialog shown when no
 * activity can take it.
 */
package com.syrefen.domain

import android.content.DialogInterface
import android.content.Intent
import android.provider.CalendarContract
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.syrefen.favorites.toggleFavourite
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowDialog
import testing.AppDriver
import testing.AppEnvironment.waitFor
import java.time.Instant

/** A session marked as a favourite in the schedule is offered for the device calendar. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class CalendarTest {

    /**
     * JUnit gives each test its own driver.
     */
    private val app = AppDriver()

    @Before
    fun setUp() {
        // Every test starts signed in on the schedule.
        app.startToMenu().tap("Schedule")
    }

    @After
    fun tearDown() = app.stop()

    /** The calendar offer the schedule shows once [title] is marked as a favourite. */
    private fun offerFor(title: String): AlertDialog? {
        // Clears the recorded dialogs so the latest dialog can only come from this toggle.
        ShadowDialog.reset()
        app.toggleFavourite(title)
        // Gives null when no showing AlertDialog appears, which the dismissal test relies on.
        return waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing } }
    }

    private fun AlertDialog.press(button: Int) {
        // Runs the dialog's click handler for that button, then lets the app settle.
        getButton(button).performClick()
        app.settle()
    }

    @Test
    fun theOfferOpensTheCalendarsNewEventScreenFilledIn() {
        offerFor("Opening keynote")!!.press(DialogInterface.BUTTON_POSITIVE)

        // The application shadow records activities started from any context, including the
        // calendar insert.
        val insert = waitFor { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity } ?: error("No calendar screen")
        assertEquals(Intent.ACTION_INSERT, insert.action)
        assertEquals(CalendarContract.Events.CONTENT_URI, insert.data)
        assertEquals("Opening keynote", insert.getStringExtra(CalendarContract.Events.TITLE))
        // The description is trimmed, so whitespace around it does not fail the comparison.
        assertEquals("Why programs matter.", insert.getStringExtra(CalendarContract.Events.DESCRIPTION)?.trim())
        assertEquals("Hall A", insert.getStringExtra(CalendarContract.Events.EVENT_LOCATION))
        // Begin and end are epoch milliseconds one hour apart; 0 is the default if the extra is
        // missing.
        assertEquals(Instant.parse("2030-06-10T09:00:00Z").toEpochMilli(), insert.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0))
        assertEquals(Instant.parse("2030-06-10T10:00:00Z").toEpochMilli(), insert.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0))
    }

    @Test
    fun aDismissedOfferIsNotMadeAgain() {
        // The neutral button dismisses the offer.
        offerFor("Opening keynote")!!.press(DialogInterface.BUTTON_NEUTRAL)

        // After a dismissal, marking another session must show no offer at all.
        assertNull(offerFor("On computable numbers"))
    }

    @Test
    fun withoutACalendarAppTheUserIsTold() {
        // With activity checks on, starting an intent that no installed activity resolves fails,
        // as it does on a device without a calendar app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)

        offerFor("Opening keynote")!!.press(DialogInterface.BUTTON_POSITIVE)

        // Reads the message text of the newest AlertDialog, which is now the one telling the user.
        val message = waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.findViewById<TextView>(android.R.id.message)?.text?.toString() }
        assertEquals("No calendar app is installed", message)
    }
}
