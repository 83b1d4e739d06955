/*
 * Runs the whole app against a test server through AppDriver, signed in as attendee 101, to cover
 * meetings. Counterparts act through Partner, which calls the server's API as another attendee.
 * Each test checks the server's state, polled with waitFor because the app sends its requests
 * asynchronously. The file's helpers pick wheel entries and read the name a meetings row shows.
 * The tall screen qualifier keeps whole lists on screen, so rows can be found and tapped without
 * scrolling.
 */
package com.syrefen.meetings

import android.app.AlarmManager
import android.app.NotificationManager
import android.view.View
import android.widget.TextView
import com.aigestudio.wheelpicker.WheelPicker
import com.syrefen.attendees.answer
import com.syrefen.attendees.back
import com.syrefen.attendees.openAttendees
import com.syrefen.attendees.shows
import com.syrefen.attendees.showsPart
import com.syrefen.attendees.tapPerson
import com.syrefen.attendees.ui.details.AttendeeDetailsView
import com.syrefen.meetings.service.MeetingsAlarmReceiver
import com.syrefen.meetings.ui.list.MeetingItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowLooper
import testing.AppDriver
import testing.AppEnvironment.find
import testing.AppEnvironment.waitFor
import java.util.concurrent.TimeUnit

/** The meetings of the stand-in server's event, from the menu of the app's start signed in as Ada (101). */
@RunWith(RobolectricTestRunner::class)
// A tall screen shows every row of the lists.
@Config(qualifiers = "w360dp-h2000dp")
@LazyApplication(LazyLoad.ON)
class MeetingsJobsTest {

    /**
     * A fresh driver for each test, stopped in tearDown.
     */
    private val app = AppDriver()

    @After
    fun tearDown() = app.stop()

    @Test
    fun myMeetingsListTheInvitationWhoseRowOpensTheAttendee() {
        // Gets the app to the menu, has attendee 102 create the invitation on the server and moves
        // time on to the app's next content sync.
        app.invitedByAlan()
        app.tap("Meetings")

        // Polls the view tree for a shown meetings row whose info names the inviter. On a miss,
        // the failure message dumps the screen.
        val row = waitFor(app.root) { it.isShown && it is MeetingAttendeeInfoViewAlias && it.person() == "Alan Turing" }
            ?: error("No meeting with Alan:\n${app.describe()}")
        app.tap(row)

        assertNotNull(app.screen(AttendeeDetailsView::class.java))
        // The details must mention the invitation's place.
        app.showsPart("Table 1")
    }

    @Test
    fun invitesAtAPlacePickedFromTheList() {
        app.startToMenu().openAttendees().tapPerson("Ivan Petrov")
        app.tap("Meeting")
        app.tap("Arrange a meeting")

        // The places row must be inside the window, not just in the tree, before it is tapped.
        assertTrue(app.inWindow(find(app.root) { it.id == app.id("time_item") }!!))
        app.tapId("time_item")
        app.tap("Lounge")
        app.back()
        app.shows("Lounge")
        app.tap("Send a request")

        // Signs in as attendee 105 with their own token, to read the server's view of the
        // invitation.
        val ivan = Partner(app.server, 105, "ivan@example.org")
        // singleOrNull stays null until exactly one meeting exists, so waitFor keeps polling until
        // the request lands.
        assertEquals("Lounge", waitFor { ivan.meetings().singleOrNull() }?.get("placeInfo")?.asJsonObject?.get("name")?.asString)
    }

    /** Ada accepts Alan's invitation, then moves the confirmed meeting to the Lounge, which Alan is asked to confirm. */
    @Test
    fun acceptsAnInvitationThenMovesTheMeetingToAnotherPlace() {
        // The inviter's Partner and the created meeting's id.
        val (alan, chess) = app.invitedByAlan()
        app.openAttendees().tapPerson("Alan Turing")
        app.tap("Meeting")
        // showsPart returns the view containing the text, so the meeting row is tapped.
        app.tap(app.showsPart("Table 1"))
        app.tap("Accept")
        // takeIf keeps the result null until the server reports "Confirmed", so the wait ends only
        // on that status.
        assertEquals("Confirmed", waitFor { alan.meeting(chess)["status"].asString.takeIf { it == "Confirmed" } })

        app.tap("Meeting")
        app.tap(app.showsPart("Table 1"))
        app.tapId("time_item")
        app.tap("Lounge")
        app.back()
        app.tap("Confirm")

        // "NeedConfirmation" is the status the other side sees once the place changes. The error
        // shows the meeting as it stands.
        val moved = waitFor { alan.meeting(chess).takeIf { it["status"].asString == "NeedConfirmation" } } ?: error("Alan's meeting: ${alan.meeting(chess)}")
        assertEquals("Lounge", moved["placeInfo"].asJsonObject["name"].asString)
    }

    /** The day and time picked on the date screen's wheels are the invitation's on the server. */
    @Test
    fun invitesAtADayAndTimePickedOnTheWheels() {
        app.startToMenu().openAttendees().tapPerson("Ivan Petrov")
        app.tap("Meeting")
        app.tap("Arrange a meeting")
        app.tapId("date_item")
        // Turns the day wheel to "11" and the time wheel to "10:30 AM", as the shared pick helper
        // below does.
        app.pick("day_view", "11")
        app.pick("time_view", "10:30 AM")
        app.tap("Done")
        app.shows("Tuesday, 11 June, 10:30 AM")
        app.tap("Send a request")

        val ivan = Partner(app.server, 105, "ivan@example.org")
        // The server keeps the chosen start as an ISO-8601 UTC string with milliseconds.
        assertEquals("2030-06-11T10:30:00.000Z", waitFor { ivan.meetings().singleOrNull() }?.get("startTime")?.asString)
    }

    /** An own place saved in its editor is offered and picked, and a day picked after it keeps both in the invitation. */
    @Test
    fun invitesAtAnOwnPlaceAndADayPickedAfterIt() {
        app.startToMenu().openAttendees().tapPerson("Ivan Petrov")
        app.tap("Meeting")
        app.tap("Arrange a meeting")
        app.tapId("time_item")
        // Opens the editor for an own place and saves it under the typed name.
        app.tap("Add a place")
        app.type("search_input", "By the fountain")
        app.tap("Save")
        // Back to the details, then the places list again, which offers the own place.
        app.back()
        app.tapId("time_item")
        // The saved place is now offered in the list.
        app.tap("By the fountain")
        app.back()
        app.shows("By the fountain")
        app.tapId("date_item")
        app.pick("day_view", "11")
        app.pick("time_view", "10:30 AM")
        app.tap("Done")
        app.shows("Tuesday, 11 June, 10:30 AM")
        app.tap("Send a request")

        val ivan = Partner(app.server, 105, "ivan@example.org")
        val invitation = waitFor { ivan.meetings().singleOrNull() } ?: error("Ivan has no invitation")
        // Compares place and start as one pair, so a failure shows both values.
        assertEquals("By the fountain" to "2030-06-11T10:30:00.000Z", invitation["placeInfo"].asJsonObject["name"].asString to invitation["startTime"].asString)
    }

    /** With a time of the day taken (Alan's invitation at 9:00), the date screen's button offers to show the unavailable times, then to hide them. */
    @Test
    fun theUnavailableTimesButtonSaysWhatItDoes() {
        app.invitedByAlan()
        app.openAttendees().tapPerson("Ivan Petrov")
        app.tap("Meeting")
        app.tap("Arrange a meeting")
        app.tapId("date_item")
        // Tapping the button must flip its label to the opposite action.
        app.tap("Show unavailable dates")
        app.shows("Hide unavailable dates")
    }

    /** The first day's free time narrowed to 10:00-12:00 reaches the server, the second day's stays whole. */
    @Test
    fun setsTheFreeTimeOfADay() {
        app.startToMenu().tap("Meetings")
        app.tap("Set my free time")
        // Opens the editor for the first day's range.
        app.tap("9:00 AM–6:00 PM")
        app.pick("start_picker", "10:00 AM")
        app.pick("end_picker", "12:00 PM")
        app.tap("Submit")
        app.shows("10:00 AM–12:00 PM")
        app.tap("Save")
        // Not on every day.
        app.answer("No")

        // The free time is read as another attendee sees it.
        val alan = Partner(app.server, 102, "+441632960102")
        assertEquals(
            listOf(listOf("2030-06-10T10:00:00.000Z" to "2030-06-10T12:00:00.000Z"), listOf("2030-06-11T09:00:00.000Z" to "2030-06-11T17:00:00.000Z")),
            waitFor { alan.freeTimeOf(101).takeIf { it.first().first().first != "2030-06-10T09:00:00.000Z" } })
    }

    /** The list's header follows the day picked: none set on a day whose free time was removed, set on the next. */
    @Test
    fun theFreeTimeHeaderFollowsTheDayPicked() {
        app.startToMenu().tap("Meetings")
        app.tap("Set my free time")
        app.tap("9:00 AM–6:00 PM")
        // Removing the day's only range leaves the header with nothing set.
        app.tapId("meetings_remove")
        app.shows("No free time set")

        // Taps the second day.
        app.tap("11")
        app.shows("9:00 AM–5:00 PM")
        // Unit.takeIf turns "no shown 'No free time set' label" into a non-null result, so waitFor
        // ends once the header has changed.
        assertNotNull(waitFor { Unit.takeIf { find(app.root) { it.isShown && it is TextView && it.text.toString() == "No free time set" } == null } })
    }

    @Test
    fun aReminderToSetTheFreeTimeShowsTenMinutesAfterSignIn() {
        // The reminder waits for the clock check the app makes in the foreground.
        app.startToMenu()
        // Robolectric's shadow records scheduled alarms but never fires them.
        val alarms = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager::class.java))
        // Finds the alarm whose PendingIntent targets MeetingsAlarmReceiver.
        val alarm = waitFor { alarms.scheduledAlarms.firstOrNull { shadowOf(it.operation).savedIntent.component?.className == MeetingsAlarmReceiver::class.java.name } }
            ?: error("No meetings alarm: ${alarms.scheduledAlarms.map { shadowOf(it.operation).savedIntent }}")
        // Milliseconds until it fires. For example, 600000 ms divided by 60000 gives 10.0 minutes,
        // checked within half a minute.
        val delay = alarm.triggerAtTime - System.currentTimeMillis()
        assertEquals(10.0, delay / 60_000.0, 0.5)

        // Advances the main looper's clock by the delay, then sends the PendingIntent by hand,
        // since the shadow does not deliver alarms.
        ShadowLooper.idleMainLooper(delay, TimeUnit.MILLISECONDS)
        alarm.operation!!.send()

        val notifications = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java))
        val shown = waitFor { notifications.allNotifications.firstOrNull() } ?: error("No notification")
        assertEquals("Set the times when you are free for meetings", shown.extras.getCharSequence(android.app.Notification.EXTRA_TEXT).toString())
    }
}

/** Turns the wheel [idName] to the entry showing [text], as a drag does. */
private fun AppDriver.pick(idName: String, text: String) {
    // Waits for a shown WheelPicker with the id whose data holds an entry rendering as text. The
    // cast gives null when nothing matches, which leads to the error.
    val wheel = waitFor(root) { it.isShown && it.id == id(idName) && it is WheelPicker && it.data.any { d -> d.toString() == text } } as WheelPicker?
        ?: error("No wheel $idName shows \"$text\":\n${describe()}")
    // Selects by the entry's index in the data. settle then lets the wheel's listeners and the UI
    // catch up.
    wheel.selectItem(wheel.data.indexOfFirst { it.toString() == text })
    settle()
}

private typealias MeetingAttendeeInfoViewAlias = com.syrefen.meetings.ui.list.MeetingAttendeeInfoView

/** The name a meetings list row shows. */
private fun View.person(): String? = (this as? MeetingAttendeeInfoViewAlias)?.let { view ->
    val info = MeetingAttendeeInfoViewAlias::class.java.getDeclaredField("info").apply { isAccessible = true }.get(view) as MeetingItem.MeetingInfo?
    listOfNotNull(info?.firstName, info?.lastName).joinToString(" ")
}
