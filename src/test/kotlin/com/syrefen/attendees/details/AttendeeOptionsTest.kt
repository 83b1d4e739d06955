/*
 * Covers the profile's options menu: reading its entries, starting the contacts insert intent, and
 * blocking a chat user. For the block, Alan sends a message, the signed-in attendee accepts it,
 * and then blocks him. The server's side of the chat is read through a DdpUser for Alan.
 * directChatStatus turns his room list into the status of his one direct chat.
 */
package com.syrefen.attendees.details

import android.content.Intent
import android.provider.ContactsContract
import com.syrefen.attendees.chooseOption
import com.syrefen.attendees.openAttendees
import com.syrefen.attendees.options
import com.syrefen.attendees.shows
import com.syrefen.attendees.tapPerson
import com.syrefen.chats.DdpUser
import com.syrefen.chats.str
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import testing.AppDriver
import testing.AppEnvironment.waitFor

/** The profile's options add the attendee to the phone's contacts, and block them in chat once their chat was accepted. */
@RunWith(RobolectricTestRunner::class)
// A tall screen shows every row of the lists.
@Config(qualifiers = "w360dp-h2000dp")
@LazyApplication(LazyLoad.ON)
class AttendeeOptionsTest {

    private val app = AppDriver()

    @After
    fun tearDown() = app.stop()

    @Test
    fun addsTheAttendeeToTheContacts() {
        app.startToMenu().openAttendees().tapPerson("Alan Turing")
        // Waiting for his bio first makes sure the profile has loaded before its options are read.
        app.shows("Computability and machines that think.")

        assertEquals(listOf("Add to contacts"), app.options())
        app.chooseOption("Add to contacts")

        val contact = waitFor { shadowOf(app.activity).nextStartedActivity }!!
        assertEquals(Intent.ACTION_INSERT to "Alan Turing", contact.action to contact.getStringExtra(ContactsContract.Intents.Insert.NAME))
        // This event's data has no e-mail for him, so only phone, company and job title are
        // checked.
        assertEquals(listOf("+441632960102", "Bletchley Labs", "Researcher"), listOf(ContactsContract.Intents.Insert.PHONE,
            ContactsContract.Intents.Insert.COMPANY, ContactsContract.Intents.Insert.JOB_TITLE).map { contact.getStringExtra(it) })
    }

    @Test
    fun blocksTheAttendeeInChatOnceTheirChatIsAccepted() {
        // Alan writes to Ada; she accepts his chat in his profile's Chat tab, then blocks him there.
        val alan = DdpUser(app.startToMenu().server.chatUrl, 102)
        // 101 is the signed-in attendee, so the message opens a direct chat with her.
        alan.send(alan.directChatWith(101), "Hello Ada")
        app.openAttendees().tapPerson("Alan Turing")
        app.tap("Chat")
        // Before the chat is accepted, Block is not offered.
        assertEquals(listOf("Add to contacts"), app.options())
        app.tap("Accept")

        // Block is added only once the acceptance is known, so the wait is for exactly two
        // options.
        assertEquals(listOf("Add to contacts", "Block"), waitFor { app.options().takeIf { it.size == 2 } })
        app.chooseOption("Block")
        // The chat server closed the direct chat: Alan's room with Ada is declined.
        assertEquals("declined", waitFor { alan.directChatStatus().takeIf { it == "declined" } })
    }

    /** The status of this user's direct chat, as the chat server lists their rooms to them. */
    private fun DdpUser.directChatStatus() = call("subscriptions/get", null)!!.asJsonObject.getAsJsonArray("update")
        .map { it.asJsonObject }.single { it.str("t") == "d" }.str("status")
}
