package com.syrefen.attendees.details

import com.syrefen.attendees.AttendeeTabType
import com.syrefen.attendees.data.AttendeeRepository
import com.syrefen.attendees.openAttendees
import com.syrefen.attendees.shows
import com.syrefen.attendees.tapPerson
import com.syrefen.attendees.ui.details.AttendeeDetailsView
import com.syrefen.attendees.ui.details.info.AttendeeInfoView
import com.syrefen.attendees.ui.details.meetings.AttendeeMeetingView
import com.syrefen.chats.ui.chat.messages.ChatMessagesView
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import testing.AppDriver

/** An attendee's profile opened from the attendees list, with its Info, Chat and Meeting tabs. */
@RunWith(RobolectricTestRunner::class)
// A tall screen shows every row of the lists.
@Config(qualifiers = "w360dp-h2000dp")
@LazyApplication(LazyLoad.ON)
class AttendeeProfileTest {

    private val app = AppDriver()

    @After
    fun tearDown() = app.stop()

    @Test
    fun showsTheInfoChatAndMeetingTabsOfAnotherAttendee() {
        app.startToMenu().openAttendees().tapPerson("Alan Turing")

        val profile = app.screen(AttendeeDetailsView::class.java)!!
        // The Info tab shows what the server holds about Alan.
        app.shows("Computability and machines that think.")
        assertNotNull(app.screen(AttendeeInfoView::class.java))

        app.tap("Chat")
        assertNotNull(app.screen(ChatMessagesView::class.java))
        assertEquals(AttendeeTabType.CHAT, profile.currentTab)

        app.tap("Meeting")
        assertNotNull(app.screen(AttendeeMeetingView::class.java))
        app.shows("Arrange a meeting")
    }

    @Test
    fun theHeaderOfAnAttendeeWithNoStoredProfileIsNull() {
        app.startToMenu()

        // Ivan Petrov's profile was never opened, so nothing of his is stored for the event's language.
        assertNull(runBlocking { app.get<AttendeeRepository>().observeAttendeeHeader(1001, 105).first() })
    }
}
