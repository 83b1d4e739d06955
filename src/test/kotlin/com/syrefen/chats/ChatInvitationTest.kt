/*
 * Drives the app under Robolectric while a DdpUser with id 104 acts on the same chat server over
 * its own socket. Each test starts the app and has that client create or answer a direct chat. It
 * then checks both sides: the screen through the AppDriver, and the server's view through the
 * client's method calls. Invitation status is read back through subscriptions/get for room
 * d-101-104, waiting until it has the expected value. The last test sends 130 messages before
 * sign-in and scrolls the list until the oldest one is loaded.
 */
package com.syrefen.chats

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.syrefen.attendees.openAttendees
import com.syrefen.attendees.tapPerson
import com.syrefen.menu.MenuView
import com.syrefen.chats.ui.chat.messages.ChatMessagesView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import testing.AppDriver
import testing.AppEnvironment.find
import testing.AppEnvironment.waitFor

/**
 * From the app's start: signed in as Ada Lovelace, she answers the direct chat Olga Organiser, another
 * user of the stand-in chat server, invited her to, invites Olga from her profile's chat tab, and scrolls a long
 * group chat back to its older messages.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class ChatInvitationTest {

    /**
     * JUnit makes a new test instance for every test method, so each test drives its own app.
     */
    private val app = AppDriver()

    /**
     * Stops the app after every test so the next one starts from nothing.
     */
    @After
    fun tearDown() = app.stop()

    /** Olga invites Ada to a direct chat with [text]; Ada opens it from her chat list. */
    private fun invitedByOlga(text: String): DdpUser {
        // startToMenu must run first, because the server whose chat URL the second client joins
        // comes from the started app.
        val olga = DdpUser(app.startToMenu().server.chatUrl, 104)
        // Creates the direct room with user 101 and subscribes this client to its message stream,
        // so messages() can see replies later.
        val room = olga.directChatWith(101)
        olga.send(room, text)
        app.tap("Chats")
        app.tap("Olga Organiser")
        return olga
    }

    /** The status of the direct chat with Ada, as the server gives it to Olga. */
    private fun DdpUser.statusWithAda(): String? =
        (call("subscriptions/get", null)!!.asJsonObject.getAsJsonArray("update").map { it as JsonObject }
            .first { it.str("rid") == "d-101-104" }).str("status")

    @Test
    @Config(qualifiers = "w360dp-h2000dp")
    fun anAcceptedInvitationLetsAdaWrite() {
        val olga = invitedByOlga("Coffee?")

        app.tap("Accept")

        // takeIf gives null for any other status, so waitFor keeps polling until the server
        // reports exactly accepted.
        assertEquals("accepted", waitFor { olga.statusWithAda().takeIf { it == "accepted" } })
        assertNotNull(app.text("Coffee?"))
        app.type("input_field", "Yes, at ten")
        app.tapId("send_fab")
        // app.describe() is the failure message, so a missing reply shows what was on screen.
        assertNotNull(app.describe(), waitFor { olga.messages("d-101-104").firstOrNull { it.str("msg") == "Yes, at ten" } })
    }

    @Test
    @Config(qualifiers = "w360dp-h2000dp")
    fun aDeclinedInvitationIsDeclinedOnTheServer() {
        val olga = invitedByOlga("Dinner?")

        app.tap("Decline")

        assertEquals("declined", waitFor { olga.statusWithAda().takeIf { it == "declined" } })
    }

    @Test
    @Config(qualifiers = "w360dp-h2000dp")
    fun adaInvitesFromTheChatTabAndOlgaAccepts() {
        val olga = DdpUser(app.startToMenu().server.chatUrl, 104)
        app.openAttendees().tapPerson("Olga Organiser")
        app.tap("Chat")
        // No chat yet, so nothing to accept or decline.
        assertNull(find(app.root) { it.isShown && it is TextView && it.text.toString() == "Accept" })
        app.type("input_field", "Lunch?")
        app.tapId("send_fab")
        // The first message Ada sends creates the direct chat, which the server gives to the other
        // user as pending.
        assertEquals("pending", waitFor { olga.statusWithAda().takeIf { it == "pending" } })
        // The profile's tab list comes again once the direct chat exists; the pager stays on the Chat tab.
        assertNotNull(app.text("Waiting for an invitation"))

        // The second client accepts on its side, and the app must react without any further tap.
        olga.call("setStatus", mapOf("user" to "101", "action" to "accept"))
        olga.send("d-101-104", "Gladly")

        assertNotNull(app.text("Gladly"))
        // Once the chat is accepted, the waiting text must be gone from every shown TextView.
        assertNull(find(app.root) { it.isShown && it is TextView && it.text.toString() == "Waiting for an invitation" })
    }

    @Test
    fun scrollingToTheTopLoadsOlderMessages() {
        // Olga's long talk in the speakers' room before Ada signs in: her app has none of it yet.
        val olga = DdpUser(app.start().acceptPolicy().openEvent().server.chatUrl, 104)
        repeat(130) { olga.send("speakers", "Line ${it + 1}") }
        // The app signs in only after the messages exist, so it has to fetch them instead of
        // receiving them live.
        app.signIn().screen(MenuView::class.java)
        app.tap("Chats")
        app.tap("Speakers' room")
        assertNotNull(app.text("Line 130"))

        val list = app.screen(ChatMessagesView::class.java)!!.findViewById<RecyclerView>(app.id("recycler_view"))!!
        // The newest page only, until the list is scrolled up.
        assertTrue(list.adapter!!.itemCount < 130)
        val oldest = (1..20).firstNotNullOfOrNull {
            list.scrollToPosition(list.adapter!!.itemCount - 1)
            app.settle()
            find(app.root) { it.isShown && it is TextView && it.text.toString() == "Line 1" }
        }
        assertNotNull(app.describe(), oldest)
    }
}
