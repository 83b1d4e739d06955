/*
 * Drives the app under Robolectric, hands push payloads straight to the messaging service's
 * onMessageReceived, and reads the posted entries back from the shadow NotificationManager. The
 * first test follows a notification's content intent into a newly built MainActivity and reads the
 * alert dialog that activity shows. The other tests check that a bracketed title stays literal
 * text, that an unknown type posts nothing, and that the repository keeps one saved id per
 * component. Each test starts its own AppDriver, and tearDown stops it.
 */
package com.allenex.syrefen.services.notifications

import android.app.NotificationManager
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.allenex.syrefen.ui.MainActivity
import com.google.firebase.messaging.RemoteMessage
import com.syrefen.notifications.NotificationsReceiver
import com.syrefen.notifications.data.NotificationsRepository
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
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
import testing.AppDriver
import testing.AppEnvironment.waitFor

/** A push message shows an Android notification; its tap opens the app on what it carries. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class PushNotificationTest {

    /**
     * JUnit builds a new instance for each test, so each test gets a fresh driver, and no app
     * state carries over.
     */
    private val app = AppDriver()

    @After
    fun tearDown() = app.stop()

    /**
     * A getter, so each read sees every notification posted up to that moment; the list is empty
     * until the service posts.
     */
    private val shown get() = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)).allNotifications

    /** A push message reaching the app's messaging service, as the push service delivers it. */
    private fun push(vararg data: Pair<String, String>) =
        Robolectric.buildService(NotificationsReceiver::class.java).create().get()
            .onMessageReceived(RemoteMessage(Bundle().apply { data.forEach { (key, value) -> putString(key, value) } }))

    @Test
    fun anAlertIsShownAsANotificationAndItsTapOpensTheMessage() {
        app.startToMenu()

        push("type" to "alert", "id" to "alert-1", "title" to "Doors open", "notification" to """{"title":"Doors open","message":"Hall A opens at 9:00"}""")

        // singleOrNull gives null for zero and also for more than one notification, so a duplicate
        // post fails here just as a missing one does.
        val notification = waitFor { shown.singleOrNull() } ?: error("No notification")
        // The title line is the app's name; the pushed title shows up as the body text.
        assertEquals(app.activity.getString(R.string.app_name), shadowOf(notification).contentTitle)
        assertEquals("Doors open", shadowOf(notification).contentText)

        // The tap: the notification's intent starts the app's activity with what it carries.
        notification.contentIntent.send()
        val tap = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(MainActivity::class.java.name, tap.component?.className)
        // The activity is built from the captured intent, so it receives exactly what the tap
        // carried; assigning app.activity points later driver calls at this activity.
        app.activity = Robolectric.buildActivity(MainActivity::class.java, tap).setup().get()

        val dialog = waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing } } ?: error("No message:\n${app.describe()}")
        assertEquals("Hall A opens at 9:00", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
    }

    @Test
    fun aTitleInBracketsThatIsNotJsonIsShownAsText() {
        app.start()

        push("type" to "alert", "id" to "alert-2", "title" to "[Update] Ferry delayed", "notification" to """{"title":"[Update] Ferry delayed","message":"It leaves at 10:00"}""")

        // The title opens with a bracket but is not JSON; the notification's text must still equal
        // the raw title character for character.
        assertEquals("[Update] Ferry delayed", shadowOf(waitFor { shown.singleOrNull() } ?: error("No notification")).contentText)
    }

    @Test
    fun aMessageOfAnUnknownTypeShowsNothing() {
        app.start()

        push("type" to "advert", "id" to "advert-1", "title" to "Buy")

        // settle runs pending work before counting, because there is nothing to wait for when the
        // expected result is zero notifications.
        app.settle()
        assertEquals(0, shown.size)
    }

    @Test
    fun aNotificationClearedForOneComponentStaysForAnother() {
        app.start()
        val stored = app.get<NotificationsRepository>()

        // The same id is saved under two component keys; deleting it for feed must leave the web
        // entry, so web lists exactly that one id.
        runBlocking {
            stored.save("news-1", "feed")
            stored.save("news-1", "web")
            stored.delete("news-1", "feed")
            assertEquals(listOf("news-1"), stored.getNotifications("web"))
        }
    }
}
