package com.syrefen.attendees.details

import android.app.Application
import android.content.Intent
import android.provider.ContactsContract
import com.syrefen.attendees.details.AttendeeProfileGraph.Companion.offMain
import com.syrefen.attendees.details.AttendeeProfileGraph.Companion.waitFor
import com.syrefen.attendees.ui.details.options.AttendeeOption
import com.syrefen.attendees.ui.details.options.AttendeeOptionsModel
import com.syrefen.attendees.ui.details.options.AttendeeOptionsPresenter
import com.syrefen.chats.data.ChatDatabase
import com.syrefen.chats.data.ChatMessage
import com.syrefen.chats.service.ChatConnection
import com.syrefen.chats.service.ChatServerInfo
import com.syrefen.chats.service.GarneVanSession
import com.syrefen.chats.service.RequestTracker
import com.syrefen.chats.service.ChatSession
import com.syrefen.notifications.NotificationService
import kotlinx.coroutines.flow.first
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** P7: the profile's options add the attendee to the phone's contacts and block them in chat on the chat server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AttendeeOptionsTest {

    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var graph: AttendeeProfileGraph
    private var alan: GarneVanSession? = null

    @Before
    fun setUp() {
        graph = AttendeeProfileGraph(folder.newFolder(), AttendeeProfileGraph.fullProfiles(folder.newFolder("event")))
    }

    @After
    fun tearDown() {
        alan?.stop()
        graph.stop()
    }

    @Test
    fun addsToContactsAndBlocksInChat() {
        // The options of Alan's profile, once it has loaded from the server.
        val (activity, view) = graph.open(102, "Alan Turing")
        waitFor({ AttendeeProfileGraph.dump(view) }) { AttendeeProfileGraph.find(view) { it is android.widget.TextView && it.text.toString() == "Bletchley Labs" } }
        val model = AttendeeOptionsModel(activity, graph.eventId, 102, "Alan Turing")
        val options = AttendeeOptionsPresenter(activity, model)

        options.onOptionSelected(AttendeeOption.ADD)
        val contact = waitFor { shadowOf(activity).nextStartedActivity }
        assertEquals(Intent.ACTION_INSERT to "Alan Turing", contact.action to contact.getStringExtra(ContactsContract.Intents.Insert.NAME))
        assertEquals("+441632960102", contact.getStringExtra(ContactsContract.Intents.Insert.PHONE))

        // Alan writes to Ada and she accepts the chat: then she may block him.
        val chats = graph.get<ChatConnection>()
        chats.start()
        val alanDb = ChatDatabase.create(RuntimeEnvironment.getApplication(), "chats-alan")
        val alan = GarneVanSession(ChatServerInfo(graph.server.chatUrl, graph.eventId, 102, null), alanDb, graph.get<NotificationService>(),
            OkHttpClient(), RequestTracker()).also { this.alan = it; it.start() }
        offMain { alan.state.first { it == ChatSession.State.STARTED } }
        offMain { alan.sendRoomAttachment(101, "Hello Ada", null, null) }
        waitFor { offMain { graph.get<ChatDatabase>().roomsDao().findDirectRoomId(101, 102) } }
        offMain { chats.joinRoom(graph.eventId, 102) }
        assertEquals(listOf(AttendeeOption.ADD, AttendeeOption.BLOCK), waitFor { offMain { model.getOptions().first() }.takeIf { it.size == 2 } })

        options.onOptionSelected(AttendeeOption.BLOCK)
        assertEquals(listOf(AttendeeOption.ADD), waitFor { offMain { model.getOptions().first() }.takeIf { it.size == 1 } })
        // The chat server takes no more messages in the room.
        val room = offMain { alanDb.roomsDao().findDirectRoomId(102, 101) }!!
        offMain { runCatching { alan.sendRoomAttachment(101, "Still there?", null, null) } }
        waitFor { offMain { alanDb.messagesDao().messages(room).first().firstOrNull { it.text == "Still there?" && it.status == ChatMessage.Status.ERROR } } }
    }
}
