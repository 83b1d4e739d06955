package com.syrefen.chats

import android.app.Activity
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import android.os.Parcelable
import androidx.core.app.NotificationCompat
import androidx.lifecycle.ProcessLifecycleOwner
import com.allenex.syrefen.services.app.AndroidAppStateService
import com.allenex.syrefen.services.app.AppStateSource
import com.allenex.syrefen.services.app.CurrentEventStore
import com.allenex.syrefen.koinModuleApp
import com.allenex.syrefen.services.koinModuleAppServices
import com.allenex.syrefen.ui.MainActivity
import com.syrefen.AttendeeNavigator
import com.syrefen.attendees.AttendeeSearchType
import com.syrefen.RecreateStrategy
import com.syrefen.attendees.AttendeeTabType
import com.syrefen.auth.AuthTestGraph
import com.syrefen.chats.data.ChatDatabase
import com.syrefen.chats.service.ChatNotificationListener
import com.syrefen.chats.service.ChatServerInfo
import com.syrefen.chats.service.ChatSession
import com.syrefen.chats.service.GarneVanSession
import com.syrefen.chats.service.RequestTracker
import com.syrefen.chats.ui.chat.direct.DirectChatKey
import com.syrefen.chats.ui.chat.group.GroupChatKey
import com.syrefen.flow.EventFlow
import com.syrefen.flow.koinModuleFlow
import com.syrefen.multievent.eventsModule
import com.syrefen.notifications.Notification
import com.syrefen.notifications.NotificationService
import com.syrefen.notifications.NotificationsReceiver
import com.syrefen.notifications.koinModuleNotifications
import com.syrefen.profile.data.Profile2
import com.syrefen.profile.data.ProfileRepository
import com.google.firebase.messaging.RemoteMessage
import flow.Dispatcher
import flow.Flow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Chat notifications on Olga's device (attendee 104 of the sample event): the stand-in chat server
 * pushes each new message to the room's other members, and the app's push receiver hands it to the
 * chat notification handler.
 */
@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ChatNotificationTest {

    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var graph: AuthTestGraph
    private val sessions = ArrayList<GarneVanSession>()
    private val app get() = RuntimeEnvironment.getApplication()

    /** The attendees part is still out of the build: a navigator that notes what it was asked to open. */
    private class Attendees : AttendeeNavigator {
        val opened = ArrayList<String>()
        override fun openAttendeeSearch(context: Context, eventId: Long, type: AttendeeSearchType) = Unit
        override fun openAttendee(context: Context, eventId: Long, attendeeId: Long, attendeeName: String,
                                  selectedTab: AttendeeTabType, recreateStrategy: RecreateStrategy) { opened += "$attendeeId $attendeeName $selectedTab" }
        override fun createAttendeeTabKey(eventId: Long, componentId: String): Parcelable = throw UnsupportedOperationException()
        override fun createAttendeeKey(eventId: Long, componentId: String): Parcelable = throw UnsupportedOperationException()
    }

    /** An activity running Flow the way MainActivity does, whose dispatcher tells EventFlow of each traversal. */
    class FlowHost : Activity() {
        val shown = ArrayList<Any>()

        override fun attachBaseContext(newBase: Context) {
            val events = GlobalContext.get().get<EventFlow>()
            super.attachBaseContext(Flow.configure(newBase, this).defaultKey("home").dispatcher(Dispatcher { traversal, callback ->
                shown += traversal.destination.top<Any>()
                events.onTraversalEnd(traversal)
                callback.onTraversalCompleted()
            }).install())
        }
    }

    @Before
    fun setUp() {
        graph = AuthTestGraph(folder.newFolder("out"))
        val koin = GlobalContext.get()
        mapOf("chats.server.url" to graph.server.chatUrl, "chats.db.name" to "chats-olga", "notifications.db.name" to "notifications-test",
            "events.db.name" to "events-test").forEach { (key, value) -> koin.setProperty(key, value) }
        loadKoinModules(listOf(koinModuleApp, koinModuleAppServices, chatsModule, koinModuleFlow, koinModuleNotifications, eventsModule,
            module { single<AttendeeNavigator> { Attendees() } }))
        // As the app registers its chat handler at start.
        koin.get<NotificationService>().registerHandler(Notification.Chat::class, koin.get<ChatNotificationListener>())
        runBlocking {
            koin.get<ProfileRepository>().saveProfile(Profile2(104, 104, graph.eventId, groups = emptyList()), emptyList(), emptyList())
        }
        koin.get<CurrentEventStore>().setCurrentEventId(graph.eventId)
    }

    @After
    fun tearDown() {
        sessions.forEach { it.stop() }
        graph.stop()
    }

    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    /** Ada (attendee 101) on her own device. */
    private fun ada(): GarneVanSession {
        val ada = sessions.firstOrNull() ?: GarneVanSession(ChatServerInfo(graph.server.chatUrl, graph.eventId, 101, null),
            ChatDatabase.create(app, "chats-ada"), GlobalContext.get().get(), OkHttpClient(), RequestTracker())
            .also { sessions += it; it.start() }
        await { ada.state.first().takeIf { it == ChatSession.State.STARTED } }
        return ada
    }

    /** Ada writes to the speakers' room. */
    private fun adaWrites(text: String) = ada().let { ada -> await { ada.sendMessage("speakers", text) } }

    /** Taps the notification: MainActivity hands its notification to the notification service. */
    private fun tap(shown: android.app.Notification): FlowHost {
        val intent = shadowOf(shown.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, intent.component?.className)
        val host = Robolectric.buildActivity(FlowHost::class.java).setup().get()
        await { GlobalContext.get().get<NotificationService>().show(host, intent.getParcelableExtra<Notification>("notification")!!) }
        return host
    }

    /** The chat server's last push to Olga, as Firebase hands it to the app's receiver. */
    private fun deliverPush() {
        val data = graph.server.pushesTo(104).last()
        val receiver = Robolectric.setupService(NotificationsReceiver::class.java)
        await { receiver.onMessageReceived(RemoteMessage.Builder("chat@fcm.example").setData(data).build()) }
    }

    @Test
    fun aNewMessageIsNotifiedAndItsTapOpensTheChat() {
        adaWrites("Slides are up")

        deliverPush()

        val shown = notifications.single()
        val style = NotificationCompat.MessagingStyle.extractMessagingStyleFromNotification(shown)!!
        assertEquals("Speakers' room", style.user.name)
        assertEquals("Ada Lovelace: Slides are up", style.messages.single().text)
        assertEquals(101L, runBlocking { GlobalContext.get().get<ChatDatabase>().messagesDao().messages("speakers").first() }.single().attendeeId)
        val host = tap(shown)

        assertEquals(GroupChatKey(graph.eventId, "speakers", ""), host.shown.last())
        assertTrue(notifications.isEmpty())
    }

    @Test
    fun aDirectMessagesTapOpensTheSendersChatTab() {
        val ada = ada()
        await { ada.sendRoomAttachment(104, "Coffee?", null, null) }
        deliverPush()

        tap(notifications.single())

        assertEquals(listOf("101 Ada Lovelace CHAT"), (GlobalContext.get().get<AttendeeNavigator>() as Attendees).opened)
    }

    @Test
    fun aDirectMessageOfAnEventThatIsNotOpenOpensItsOwnChatScreen() {
        GlobalContext.get().get<CurrentEventStore>().setCurrentEventId(7)
        val ada = ada()
        await { ada.sendRoomAttachment(104, "Coffee?", null, null) }
        deliverPush()

        val host = tap(notifications.single())

        assertEquals(DirectChatKey(graph.eventId, 101, "Ada Lovelace"), host.shown.last())
    }

    @Test
    fun noNotificationWhileThatChatIsOnScreen() {
        val host = Robolectric.buildActivity(FlowHost::class.java).setup().get()
        Flow.get(host).set(GroupChatKey(graph.eventId, "speakers", "Speakers' room"))
        (GlobalContext.get().get<AppStateSource>() as AndroidAppStateService).onStart(ProcessLifecycleOwner.get())
        adaWrites("Coffee break")

        deliverPush()

        assertTrue(notifications.isEmpty())
    }

    /**
     * Runs [block] off the main thread, again until it gives a value, while the main looper keeps
     * running: the sessions, the databases and the handler post to it.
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
}
