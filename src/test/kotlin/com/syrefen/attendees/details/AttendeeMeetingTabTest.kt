package com.syrefen.attendees.details

import android.app.Application
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.syrefen.api.MeetingsApi
import com.syrefen.api.mobile.entities.Meeting
import com.syrefen.api.mobile.entities.operations.MeetingCreateRequest
import com.syrefen.api.mobile.entities.operations.MeetingLocationRequest
import com.syrefen.attendees.AttendeeTabType
import com.syrefen.attendees.details.AttendeeProfileGraph.Companion.find
import com.syrefen.attendees.details.AttendeeProfileGraph.Companion.offMain
import com.syrefen.attendees.details.AttendeeProfileGraph.Companion.waitFor
import com.syrefen.attendees.ui.details.meetings.AttendeeMeeting
import com.syrefen.attendees.ui.details.meetings.MeetingSummaryView
import com.syrefen.meetings.data.MeetingsRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** P8: the meeting tab invites an attendee, answers an invitation and cancels a meeting on the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w360dp-h2000dp")
class AttendeeMeetingTabTest {

    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var graph: AttendeeProfileGraph

    @Before
    fun setUp() {
        graph = AttendeeProfileGraph(folder.newFolder())
    }

    @After
    fun tearDown() = graph.stop()

    @Test
    fun invitesAnswersAndCancels() {
        val api = graph.get<MeetingsApi>()
        // Ada has set her meeting time; Alan (102) has invited her, and she has invited Grace (103).
        val (chess, coffee) = offMain {
            graph.get<MeetingsRepository>().updateConfigured(101, true)
            graph.signIn(102, "+441632960102")
            val chess = api.createMeeting(MeetingCreateRequest(102, 101, "Chess", MeetingLocationRequest(1, "Table 1", false))).id
            graph.signIn(101, "ada@example.org")
            val coffee = api.createMeeting(MeetingCreateRequest(101, 103, "Coffee", MeetingLocationRequest(2, "Table 2", false))).id
            graph.syncMeetings()
            chess to coffee
        }

        val (first, ivan) = graph.open(105, "Ivan Petrov", AttendeeTabType.MEETING)
        tap(waitFor({ AttendeeProfileGraph.dump(ivan) }) { find(ivan) { it is TextView && it.text.toString() == "Arrange a meeting" } })
        assertEquals("Meeting[attendee=105, meeting=null, action=INVITE]", waitFor { first.keys.lastOrNull()?.toString()?.takeIf { it.startsWith("Meeting[") } })

        val (second, alan) = graph.open(102, "Alan Turing", AttendeeTabType.MEETING)
        tap(waitFor({ AttendeeProfileGraph.dump(alan) }) { find(alan) { it is TextView && it.text.toString() == "Table 1, T1" } })
        assertEquals("Meeting[attendee=102, meeting=$chess, action=REPLY]", waitFor { second.keys.lastOrNull()?.toString()?.takeIf { it.startsWith("Meeting[") } })

        val (_, grace) = graph.open(103, "Grace Hopper", AttendeeTabType.MEETING)
        val summary = waitFor({ AttendeeProfileGraph.dump(grace) }) { find(grace) { it is MeetingSummaryView } as MeetingSummaryView? }
        summary.optionsMenuPresenter!!.onOptionSelected(AttendeeMeeting.AttendeeOption.CANCEL_MEETING)
        val confirm = waitFor { ShadowDialog.getLatestDialog() as AlertDialog? }
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor({ AttendeeProfileGraph.dump(grace) }) { find(grace) { it is TextView && it.text.startsWith("The meeting was cancelled") } }
        assertEquals(Meeting.Status.CANCELED, offMain { api.getMeetings(101, graph.token) }.single { it.id == coffee }.status)
    }

    /** Taps the list row that holds [view]. */
    private fun tap(view: View) {
        var row = view
        while (row.parent !is androidx.recyclerview.widget.RecyclerView) row = row.parent as View
        row.performClick()
        waitFor { true }
    }
}
