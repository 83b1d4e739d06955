package com.syrefen.chats

import android.app.Application
import android.os.Looper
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
import kotlinx.coroutines.runBlocking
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
import kotlin.reflect.KClass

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
    private fun session(profileId: Long, db: ChatDatabase = GlobalContext.get().get()) =
        GarneVanSession(ChatServerInfo(server.chatUrl, 1001, profileId, null), db, NoNotifications, OkHttpClient(), RequestTracker())
            .also { sessions += it; it.start() }

    private fun <T> await(block: suspend () -> T?): T {
        val end = System.currentTimeMillis() + 15_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            runBlocking { block() }?.let { return it }
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(50)
        }
    }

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

        runBlocking { ada.sendMessage("speakers", "Slides are up") }

        val received = await {
            olgaDb.messagesDao().messages("speakers").first().firstOrNull { it.text == "Slides are up" }
        }
        assertEquals(101L, received.attendeeId)
    }
}
