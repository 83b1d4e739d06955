package com.allenex.syrefen.services.notifications

import android.app.NotificationManager
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.allenex.syrefen.ui.MainActivity
import com.google.firebase.messaging.RemoteMessage
import com.syrefen.notifications.NotificationsReceiver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowDialog
import ru.nashestvie.custom.R
import testing.AppEnvironment
import testing.AppEnvironment.waitFor

/** C10: a push message shows an Android notification; its tap opens the app on what it carries. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class PushNotificationTest {

    private val server = AppEnvironment.server()

    @Before
    fun setUp() {
        AppEnvironment.prepare(server, server.start())
        RuntimeEnvironment.getApplication()
    }

    @After
    fun tearDown() = AppEnvironment.release(server)

    @Test
    fun anAlertIsShownAsANotificationAndItsTapOpensTheMessage() {
        val app = RuntimeEnvironment.getApplication()
        val receiver = Robolectric.buildService(NotificationsReceiver::class.java).create().get()

        receiver.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("type", "alert")
            putString("id", "alert-1")
            putString("title", "Doors open")
            putString("notification", """{"title":"Doors open","message":"Hall A opens at 9:00"}""")
        }))

        val shown = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals(app.getString(R.string.app_name), shadowOf(shown).contentTitle)
        assertEquals("Doors open", shadowOf(shown).contentText)

        val tap = shadowOf(shown.contentIntent).savedIntent
        Robolectric.buildActivity(MainActivity::class.java, tap).setup()
        val dialog = waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing } }!!
        assertEquals("Hall A opens at 9:00", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
    }

    @Test
    fun aMessageOfAnUnknownTypeShowsNothing() {
        val app = RuntimeEnvironment.getApplication()
        val receiver = Robolectric.buildService(NotificationsReceiver::class.java).create().get()

        receiver.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("type", "advert")
            putString("id", "advert-1")
            putString("title", "Buy")
        }))

        assertEquals(0, shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.size)
    }
}
