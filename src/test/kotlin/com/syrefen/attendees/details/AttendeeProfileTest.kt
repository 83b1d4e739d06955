package com.syrefen.attendees.details

import android.app.Application
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.syrefen.attendees.AttendeeTabType
import com.syrefen.attendees.details.AttendeeProfileGraph.Companion.find
import com.syrefen.attendees.details.AttendeeProfileGraph.Companion.waitFor
import com.syrefen.attendees.ui.details.info.AttendeeInfoView
import com.syrefen.attendees.ui.details.meetings.AttendeeMeetingView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** P4: an attendee's profile opened through AttendeeKey, with the stand-in server's data. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AttendeeProfileTest {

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
    fun showsTheInfoChatAndMeetingTabsOfAnotherAttendee() {
        val (_, view) = graph.open(102, "Alan Turing")

        val tabs = waitFor { (find(view) { it is TabLayout } as TabLayout?)?.takeIf { it.tabCount == 3 } }
        // The Info tab shows what the server holds about Alan.
        waitFor { find(view) { it is TextView && it.text.toString() == "Computability and machines that think." } }
        assertEquals(AttendeeTabType.INFO, view.currentTab)
        assertEquals(true, find(view) { it is AttendeeInfoView } != null)

        tabs.getTabAt(1)!!.select()
        waitFor { find(view) { it is com.syrefen.chats.ui.chat.messages.ChatMessagesView } }
        assertEquals(AttendeeTabType.CHAT, view.currentTab)

        tabs.getTabAt(2)!!.select()
        waitFor { find(view) { it is AttendeeMeetingView } }
        assertEquals(AttendeeTabType.MEETING, view.currentTab)
        waitFor({ AttendeeProfileGraph.dump(view) }) { find(view) { it is TextView && it.text.toString() == "Arrange a meeting" } }
    }
}
