/*
 * Checks how chat pushes become notifications. The server's last push to user 101 is handed to a
 * NotificationsReceiver service on a background thread, and the notifications it posts are read
 * through the NotificationManager shadow. A tap is imitated by rebuilding MainActivity with the
 * notification's saved content intent and making it the driver's activity, so later driver calls
 * act on the new screen. One test also checks that no notification appears while the room it
 * concerns is on screen.
 */
package com.syrefen.chats

import android.app.NotificationManager
import androidx.core.app.NotificationCompat
import com.allenex.syrefen.ui.MainActivity
import com.google.firebase.messaging.RemoteMessage
import com.syrefen.chats.ui.chat.group.GroupChatView
import com.syrefen.notifications.NotificationsReceiver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import testing.AppDriver
import testing.AppEnvironment.waitFor
import kotlin.concurrent.thread

/**
 * From the app's start: signed in as Ada Lovelace, a message Olga Organiser writes reaches Ada's device as
 * the chat server's push, shows a notification, and its tap opens the chat.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class ChatNotificationTest {

    /**
     * A fresh driver per test instance, stopped in tearDown.
     */
    private val app = AppDriver()

    @After
    fun tearDown() = app.stop()

    /**
     * A getter, so every read asks the shadow again and sees notifications posted or cancelled
     * since the last read.
     */
    private val notifications get() = shadowOf(app.activity.getSystemService(NotificationManager::class.java)).allNotifications

    /** The chat server's last push to Ada, as Firebase hands it to the app's receiver on its own thread. */
    private fun deliverPush() {
        // Takes the newest push to user 101 once one exists, and fails if none arrives.
        val data = waitFor { app.server.pushesTo(101).lastOrNull() } ?: error("No push to Ada")
        // setupService creates the receiver and runs its service lifecycle first, as the system
        // would before delivering a message.
        val receiver = Robolectric.setupService(NotificationsReceiver::class.java)
        val delivery = thread { receiver.onMessageReceived(RemoteMessage.Builder("chat@fcm.example").setData(data).build()) }
        // Waits until the delivery thread has finished, so any notification is posted before the
        // test reads it.
        waitFor { delivery.takeIf { !it.isAlive } }
        app.settle()
    }

    /** Taps [shown]: its intent starts MainActivity again (CLEAR_TOP), which hands its notification on. */
    private fun tap(shown: android.app.Notification) {
        // The notification's PendingIntent shadow keeps the Intent it was built from, which is
        // used to start the activity by hand.
        val intent = shadowOf(shown.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, intent.component?.className)
        // The old activity is finished and replaced, so app.activity and every later driver call
        // refer to the activity the tap opened.
        app.activity.finish()
        app.activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        app.settle()
    }

    @Test
    fun aNewGroupMessageIsNotifiedAndItsTapOpensTheChat() {
        val olga = DdpUser(app.startToMenu().server.chatUrl, 104)
        olga.send("speakers", "Slides are up")

        deliverPush()

        // single() fails the test on zero notifications and on more than one.
        val shown = notifications.single()
        val style = NotificationCompat.MessagingStyle.extractMessagingStyleFromNotification(shown)!!
        // The conversation title is the room's name, and each message line starts with the
        // sender's name.
        assertEquals("Speakers' room", style.user.name)
        assertEquals("Olga Organiser: Slides are up", style.messages.single().text)
        tap(shown)
        assertNotNull(app.screen(GroupChatView::class.java))
        assertNotNull(app.text("Slides are up"))
        // Opening the chat must cancel its notification; the elvis gives false when waitFor times
        // out, so the assertion fails instead of throwing.
        assertTrue(waitFor { notifications.isEmpty().takeIf { it } } ?: false)
        assertEquals(emptyList<String>(), app.dialogs())
    }

    @Test
    fun aDirectMessagesTapOpensTheSendersChat() {
        val olga = DdpUser(app.startToMenu().server.chatUrl, 104)
        olga.send(olga.directChatWith(101), "Coffee?")

        deliverPush()
        tap(notifications.single())

        // The direct chat opens on the sender's invitation, so it has to be accepted before its
        // message shows.
        assertNotNull(app.text("Olga Organiser"))
        app.tap("Accept")
        assertNotNull(app.text("Coffee?"))
    }

    @Test
    fun noNotificationWhileThatChatIsOnScreen() {
        val olga = DdpUser(app.openChats().server.chatUrl, 104)
        app.tap("Speakers' room")
        olga.send("speakers", "Coffee break")
        assertNotNull(app.text("Coffee break"))

        // A push still arrives, but with that room on screen the receiver must post nothing.
        deliverPush()

        assertTrue(notifications.isEmpty())
    }
}
