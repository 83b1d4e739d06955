/*
 * Exercises an attendee profile's Meeting tab end to end. It covers sending a request with the
 * suggested slot, keeping the tab usable after switching away, adding an own place, and chatting
 * or cancelling from the request's options. It also covers accepting an invitation, including one
 * withdrawn in the meantime. Partner wraps the server as another attendee, known by id and e-mail,
 * so a test can read the meetings the app created and change them from the other side.
 * invitedByAlan gives back a partner and a meeting id, which the tests destructure. Status checks
 * then poll the server until the expected value appears.
 */
package com.syrefen.attendees.details

import android.widget.TextView
import com.allenex.syrefen.ui.common.options.OptionsMenuView
import com.syrefen.attendees.AttendeeTabType
import com.syrefen.attendees.answer
import com.syrefen.attendees.chooseOption
import com.syrefen.attendees.openAttendees
import com.syrefen.attendees.shows
import com.syrefen.attendees.showsPart
import com.syrefen.attendees.tapPerson
import com.syrefen.attendees.ui.details.AttendeeDetailsView
import com.syrefen.attendees.ui.details.meetings.MeetingSummaryView
import com.syrefen.chats.ui.chat.messages.ChatMessagesView
import com.syrefen.meetings.Partner
import com.syrefen.meetings.invitedByAlan
import com.syrefen.meetings.ui.details.MeetingDetailsView
import flow.Flow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowDialog
import testing.AppDriver
import testing.AppEnvironment.find
import testing.AppEnvironment.waitFor

/** The profile's meeting tab invites an attendee, cancels that request or writes to them, and answers an invitation on the stand-in server. */
@RunWith(RobolectricTestRunner::class)
// A tall screen shows every row of the lists.
@Config(qualifiers = "w360dp-h2000dp")
@LazyApplication(LazyLoad.ON)
class AttendeeMeetingTabTest {

    private val app = AppDriver()

    @After
    fun tearDown() = app.stop()

    @Test
    fun invitesAnAttendeeWithTheTimeAndPlaceTheServerSuggests() {
        app.startToMenu().openAttendees().tapPerson("Ivan Petrov")
        app.tap("Meeting")
        app.tap("Arrange a meeting")

        assertNotNull(app.screen(MeetingDetailsView::class.java))
        app.shows("Monday, 10 June, 9:00 AM")
        app.shows("Table 1")
        app.type("note_field", "Coffee")
        app.tap("Send a request")

        // Ivan Petrov is attendee 105 on the server, so his meetings are exactly the requests the
        // app sent to him.
        val ivan = Partner(app.server, 105, "ivan@example.org")
        val invitation = waitFor { ivan.meetings().singleOrNull() } ?: error("Ivan has no invitation")
        // The four fields are read as strings in this order, so the attendee id 101 of the
        // signed-in user compares as text, next to the note, the unanswered status and the
        // suggested start in UTC.
        assertEquals(listOf("101", "Coffee", "NeedConfirmation", "2030-06-10T09:00:00.000Z"),
            listOf("attendeeId", "subject", "status", "startTime").map { invitation[it].asString })
        assertEquals("Table 1", invitation["placeInfo"].asJsonObject["name"].asString)
        // The request's row shows the date it was sent with.
        app.tap("Meeting")
        app.shows("Coffee")
        // showsPart matches a fragment, because the row's full date text may hold more than the
        // day and month.
        app.showsPart("10 June")
    }

    @Test
    fun arrangesAMeetingAfterLeavingTheTabAndComingBack() {
        app.startToMenu().openAttendees().tapPerson("Ivan Petrov")
        app.tap("Meeting")
        app.tap("Chat")
        // After leaving for Chat and coming back, Arrange a meeting must still open the meeting
        // editor.
        app.tap("Meeting")

        app.tap("Arrange a meeting")

        assertNotNull(app.screen(MeetingDetailsView::class.java))
    }

    @Test
    fun anOwnPlaceSavedInItsEditorIsListedOnReturn() {
        app.startToMenu().openAttendees().tapPerson("Ivan Petrov")
        app.tap("Meeting")
        app.tap("Arrange a meeting")
        app.tapId("time_item")
        app.tap("Add a place")
        app.type("search_input", "By the fountain")
        app.tap("Save")

        app.shows("By the fountain")
    }

    @Test
    fun writesAMessageFromTheRequestsOptions() {
        app.startToMenu().openAttendees().tapPerson("Ivan Petrov")
        app.tap("Meeting")
        app.tap("Arrange a meeting")
        app.shows("Table 1")
        app.tap("Send a request")
        val ivan = Partner(app.server, 105, "ivan@example.org")
        waitFor { ivan.meetings().singleOrNull() } ?: error("Ivan has no invitation")

        app.tap("Meeting")
        // The options menu is looked up inside the request's MeetingSummaryView, so the option
        // chosen belongs to that request's row.
        app.chooseOption("Write a message", app.screen(MeetingSummaryView::class.java)!!.let { find(it) { v -> v is OptionsMenuView } as OptionsMenuView })
        // Write a message switches the same profile to its CHAT tab; no new profile screen is
        // opened.
        assertEquals(AttendeeTabType.CHAT, app.screen(AttendeeDetailsView::class.java)!!.currentTab)
        assertNotNull(app.screen(ChatMessagesView::class.java))
    }

    @Test
    fun cancelsTheMeetingItAskedFor() {
        app.startToMenu().openAttendees().tapPerson("Ivan Petrov")
        app.tap("Meeting")
        app.tap("Arrange a meeting")
        app.shows("Table 1")
        app.type("note_field", "Tea")
        app.tap("Send a request")
        val ivan = Partner(app.server, 105, "ivan@example.org")
        // The server's numeric meeting id is kept so that the later check reads this exact
        // meeting's status.
        val tea = waitFor { ivan.meetings().singleOrNull() }?.get("id")?.asLong ?: error("Ivan has no invitation")

        // Back on his profile, the Meeting tab shows the request with its options.
        app.tap("Meeting")
        app.shows("Tea")
        app.chooseOption("Cancel the meeting", app.screen(MeetingSummaryView::class.java)!!.let { find(it) { v -> v is OptionsMenuView } as OptionsMenuView })
        // answer presses Cancel meeting in the confirmation that follows the menu choice.
        app.answer("Cancel meeting")
        // takeIf gives null until the status reads Canceled, so waitFor keeps polling; if it never
        // does, the null fails the equality.
        assertEquals("Canceled", waitFor { ivan.meeting(tea)["status"].asString.takeIf { it == "Canceled" } })
    }

    @Test
    fun answersAnInvitation() {
        val (alan, chess) = app.invitedByAlan()
        app.openAttendees().tapPerson("Alan Turing")
        app.tap("Meeting")
        app.tap(app.showsPart("Table 1"))
        // The top of the Flow history is the key of the screen the row opened: attendee 102 is
        // Alan, the meeting id is the one the server gave, and REPLY is the action.
        assertEquals("Meeting[attendee=102, meeting=$chess, action=REPLY]", Flow.get(app.activity).history.top<Any>().toString())
        app.tap("Accept")
        assertEquals("Confirmed", waitFor { alan.meeting(chess)["status"].asString.takeIf { it == "Confirmed" } })
    }

    @Test
    fun acceptingAnInvitationWithdrawnMeanwhileGivesTheAppsErrorWords() {
        val (alan, chess) = app.invitedByAlan()
        app.openAttendees().tapPerson("Alan Turing")
        app.tap("Meeting")
        app.tap(app.showsPart("Table 1"))

        // The partner cancels on the server while the invitation screen is already open, so the
        // app still offers Accept and the server refuses it.
        alan.cancel(chess)
        app.tap("Accept")
        // The dialog shows the app's own text for a request the server could not handle.
        assertEquals("The server could not handle the request",
            waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<TextView>(android.R.id.message)?.text?.toString() })
    }
}
