package com.syrefen.favorites

import android.app.AlarmManager
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.lifecycle.ProcessLifecycleOwner
import com.allenex.syrefen.services.app.AndroidAppStateService
import com.allenex.syrefen.services.app.AppStateSource
import com.syrefen.db.FavoriteType
import com.syrefen.events.ContentSyncService
import com.syrefen.service.SyncGraph
import com.syrefen.service.SyncGraph.Companion.EVENT_ID
import com.syrefen.time.TimeService
import java.time.Instant
import java.util.concurrent.TimeUnit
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

/** C12: a favourite session gets an alarm five minutes before it starts, and the alarm shows a notification. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FavoritesAlarmsTest {

    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var graph: SyncGraph

    private val context get() = RuntimeEnvironment.getApplication()
    private val alarms get() = shadowOf(context.getSystemService(Context.ALARM_SERVICE) as AlarmManager)

    @Before
    fun setUp() {
        graph = SyncGraph(folder.newFolder("event"), folder.newFolder("out"))
        graph.await { graph.get<ContentSyncService>().sync(EVENT_ID) }
        // The app in the foreground: the clock is checked against the server, then the alarms service starts.
        graph.get<AppStateSource>().start()
        graph.get<TimeService>().start()
        (graph.get<AppStateSource>() as AndroidAppStateService).onStart(ProcessLifecycleOwner.get())
        graph.get<FavoritesAlarmsService>().start()
    }

    @After
    fun tearDown() {
        graph.stop()
    }

    private fun favourite(sessionId: Long, on: Boolean) =
        graph.await { graph.get<FavoritesRepository>().setFavorite(EVENT_ID, FavoriteType.SESSION, sessionId, on) }

    @Test
    fun aFavouriteSessionsAlarmShowsItsReminder() {
        favourite(1, true)
        graph.waitUntil { alarms.scheduledAlarms.isNotEmpty() }

        val alarm = alarms.scheduledAlarms.single()
        // Session 1 starts at 2030-06-10 09:00 UTC.
        assertEquals(Instant.parse("2030-06-10T09:00:00Z").toEpochMilli() - TimeUnit.MINUTES.toMillis(5), alarm.triggerAtTime)

        // What the system does when the alarm goes off: the broadcast reaches the receiver it names.
        val intent = shadowOf(alarm.operation!!).savedIntent
        assertEquals(FavoritesAlarmsReceiver::class.java.name, intent.component?.className)
        FavoritesAlarmsReceiver().onReceive(context, intent)

        val shown = shadowOf(context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.single()
        // A message from the app, named after it, telling of the session.
        val message = NotificationCompat.MessagingStyle.extractMessagingStyleFromNotification(shown)!!.messages.single()
        assertEquals("“Opening keynote” starts soon", message.text.toString())
    }

    @Test
    fun unmarkingTheSessionCancelsItsAlarm() {
        favourite(1, true)
        favourite(2, true)
        graph.waitUntil { alarms.scheduledAlarms.size == 2 }

        favourite(1, false)
        graph.waitUntil { alarms.scheduledAlarms.size == 1 }

        assertEquals(1, alarms.scheduledAlarms.size)
        assertEquals("alarm-session/$EVENT_ID/2", shadowOf(alarms.scheduledAlarms.single().operation!!).savedIntent.action)
    }
}
