package com.syrefen.chats

import android.app.Application
import android.net.Uri
import android.os.Looper
import com.syrefen.chats.data.ChatMessage
import org.robolectric.RuntimeEnvironment
import com.syrefen.chats.data.ChatDatabase
import com.syrefen.chats.service.ChatServerInfo
import com.syrefen.chats.service.ChatSession
import com.syrefen.chats.service.GarneVanSession
import com.syrefen.chats.service.RequestTracker
import com.syrefen.notifications.Notification
import com.syrefen.notifications.NotificationHandler
import com.syrefen.notifications.NotificationService
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.async
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.server.StandInServer
import java.io.File
import java.util.Date
import kotlin.reflect.KClass

@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ChatSessionTest {

    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var server: StandInServer
    private val sessions = ArrayList<GarneVanSession>()

    private object NoNotifications : NotificationService {
        override fun start() = Unit
        override fun subscribe(tags: List<String>) = Unit
        override fun registerHandler(dataType: KClass<out Notification>, handler: NotificationHandler<out Notification>) = Unit
        override suspend fun <T : Notification> show(context: android.content.Context, notification: T) = Unit
        override suspend fun <T : Notification> update(context: android.content.Context, notification: T) = Unit
    }

    @Before
    fun setUp() {
        val data = generateSequence(File("").absoluteFile) { it.parentFile }
            .map { File(it, "stubs/sample-event") }.first { it.isDirectory }
        server = StandInServer(data, folder.newFolder("out"))
        server.start()
        startKoin {
            androidContext(RuntimeEnvironment.getApplication())
            properties(mapOf("chats.server.url" to server.chatUrl, "chats.db.name" to "chats-test"))
            modules(chatsModule)
        }
    }

    @After
    fun tearDown() {
        sessions.forEach { it.stop() }
        stopKoin()
        server.stop()
    }

    /** A session of [profileId] at the sample event, on the module's database or its own one. */
    private fun session(profileId: Long, db: ChatDatabase = GlobalContext.get().get(), start: Boolean = true) =
        GarneVanSession(ChatServerInfo(server.chatUrl, 1001, profileId, null), db, NoNotifications, OkHttpClient(), RequestTracker())
            .also { sessions += it; if (start) it.start() }

    /**
     * Runs [block] off the main thread, again until it gives a value, while the main looper keeps
     * running: the sessions and the databases post to it.
     */
    private fun <T> await(block: suspend () -> T?): T {
        val end = System.currentTimeMillis() + 15_000
        while (true) {
            val result = CoroutineScope(Dispatchers.IO).async { block() }
            while (!result.isCompleted) {
                check(System.currentTimeMillis() < end) { "timed out" }
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
            result.getCompleted()?.let { return it }
            Thread.sleep(50)
        }
    }

    private fun run(block: suspend () -> Unit) = await { block() }

    @Test
    fun logsInAndListsTheRoomsOfTheEvent() {
        val ada = session(101)
        await { ada.state.first().takeIf { it == ChatSession.State.STARTED } }
        assertEquals("101", ada.token?.userId)

        val rooms = await {
            GlobalContext.get().get<ChatDatabase>().roomsDao().observeRooms(101).first().takeIf { it.size >= 2 }
        }
        assertEquals(setOf("general", "speakers"), rooms.map { it.id }.toSet())
    }

    @Test
    fun aGroupMessageReachesAnotherMember() {
        val ada = session(101)
        val olgaDb = ChatDatabase.create(RuntimeEnvironment.getApplication(), "chats-olga")
        val olga = session(104, olgaDb)
        await { listOf(ada, olga).all { it.state.first() == ChatSession.State.STARTED }.takeIf { it } }

        run { ada.sendMessage("speakers", "Slides are up") }

        val received = await {
            olgaDb.messagesDao().messages("speakers").first().firstOrNull { it.text == "Slides are up" }
        }
        assertEquals(101L, received.attendeeId)
    }

    private fun started(vararg all: GarneVanSession) =
        await { all.all { it.state.first() == ChatSession.State.STARTED }.takeIf { it } }

    private fun ChatDatabase.message(roomId: String, text: String) =
        await { messagesDao().messages(roomId).first().firstOrNull { it.text == text } }

    private fun olga() = ChatDatabase.create(RuntimeEnvironment.getApplication(), "chats-olga")
        .let { db -> db to session(104, db) }

    @Test
    fun aDirectMessageMakesTheRoomAndReachesTheAttendee() {
        val ada = session(101)
        val (olgaDb, olga) = olga()
        started(ada, olga)

        run { ada.sendRoomAttachment(104, "Coffee?", null, null) }

        val roomId = await { olgaDb.roomsDao().findDirectRoomId(104, 101) }
        assertEquals(101L, olgaDb.message(roomId, "Coffee?").attendeeId)
    }

    @Test
    fun aReplyCarriesTheQuotedMessage() {
        val ada = session(101)
        val (olgaDb, olga) = olga()
        started(ada, olga)
        run { ada.sendMessage("speakers", "Who has the clicker?") }
        val question = olgaDb.message("speakers", "Who has the clicker?")

        run { olga.sendAttachment("speakers", "I do", question.id, null) }

        val db = GlobalContext.get().get<ChatDatabase>()
        val reply = await { db.messagesDao().messages("speakers").first().firstOrNull { it.text == "I do" && it.repliedMessage != null } }
        assertEquals(question.id, reply.repliedMessage?.messageId)
    }

    @Test
    fun aMessageThatFailedBeforeTheSessionStartedIsResent() {
        val ada = session(101, start = false)
        run { runCatching { ada.sendMessage("speakers", "Early bird") } }
        val db = GlobalContext.get().get<ChatDatabase>()
        val failed = await { db.messagesDao().messages("speakers").first().firstOrNull { it.status == ChatMessage.Status.ERROR } }
        val (olgaDb, olga) = olga()
        ada.start()
        started(ada, olga)

        run { ada.retryMessage(failed.id) }

        assertEquals(101L, olgaDb.message("speakers", "Early bird").attendeeId)
    }

    @Test
    fun aDeletedMessageLeavesTheOtherMembersList() {
        val ada = session(101)
        val (olgaDb, olga) = olga()
        started(ada, olga)
        run { ada.sendMessage("speakers", "Typo") }
        val typo = olgaDb.message("speakers", "Typo")

        run { ada.deleteMessage(typo.id) }

        await { olgaDb.messagesDao().messages("speakers").first().none { it.id == typo.id }.takeIf { it } }
    }

    @Test
    fun aReactionReachesTheOtherMember() {
        val ada = session(101)
        val (olgaDb, olga) = olga()
        started(ada, olga)
        run { ada.sendMessage("speakers", "Great talk") }
        val talk = olgaDb.message("speakers", "Great talk")

        run { olga.addReaction(talk.id, ":+1:") }

        await { olgaDb.messagesDao().messages("speakers").first().firstOrNull { it.id == talk.id && it.reactions.isNotEmpty() } }
        val adaDb = GlobalContext.get().get<ChatDatabase>()
        await { adaDb.messagesDao().messages("speakers").first().firstOrNull { it.id == talk.id && it.reactions.isNotEmpty() } }
    }

    @Test
    fun aPhotoIsUploadedAndReachesTheOtherMember() {
        val ada = session(101)
        val (olgaDb, olga) = olga()
        started(ada, olga)
        val photo = folder.newFile("photo.png").apply { writeBytes(ByteArray(64) { it.toByte() }) }

        run {
            ada.sendAttachment("speakers", "Stage", null, ChatSession.Attachment.Image(Uri.fromFile(photo), "photo.png", "image/png", 8, 8))
        }

        val image = await { olgaDb.messagesDao().messages("speakers").first().firstOrNull { it.image != null }?.image }
        assertEquals(true, image.toString().contains("photo.png"))
    }

    @Test
    fun aDeclinedDirectChatTakesNoMoreMessages() {
        val ada = session(101)
        val (olgaDb, olga) = olga()
        started(ada, olga)
        run { ada.sendRoomAttachment(104, "Coffee?", null, null) }
        val roomId = await { olgaDb.roomsDao().findDirectRoomId(104, 101) }

        run { olga.declineInvitation(101) }
        run { runCatching { ada.sendRoomAttachment(104, "Tea then?", null, null) } }

        val db = GlobalContext.get().get<ChatDatabase>()
        await { db.messagesDao().messages(roomId).first().firstOrNull { it.text == "Tea then?" && it.status == ChatMessage.Status.ERROR } }
    }

    @Test
    fun olderHistoryLoadsOnANewDevice() {
        val ada = session(101)
        started(ada)
        run { ada.sendMessage("speakers", "First") }
        run { ada.sendMessage("speakers", "Second") }
        val graceDb = ChatDatabase.create(RuntimeEnvironment.getApplication(), "chats-grace")
        val grace = session(103, graceDb)
        started(grace)
        // As the chat screen opens: once the room is in the list.
        await { graceDb.roomsDao().observeRooms(103).first().firstOrNull { it.id == "speakers" } }

        grace.setLastSeen("speakers", Date())

        await { graceDb.messagesDao().messages("speakers").first().map { it.text }.takeIf { it.containsAll(listOf("First", "Second")) } }
    }
}
