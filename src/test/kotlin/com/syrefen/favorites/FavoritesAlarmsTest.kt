/*
 * Marks a schedule session as a favourite and finds the alarm the app sets for it in the shadow
 * AlarmManager. It fires that alarm by hand and checks the notification that results, then unmarks
 * the session and checks that the alarm is gone. Last, it sends the notification's tap intent and
 * builds a MainActivity from the intent that was started, expecting the session's details. The
 * order matters: the notification is captured before the unmarking, so its content intent can
 * still be sent afterwards.
 */
package com.syrefen.favorites

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationCompat
import com.allenex.syrefen.ui.MainActivity
import com.syrefen.ui.session.SessionDetailsView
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
import testing.AppDriver
import testing.AppEnvironment.waitFor
import java.time.Instant
import java.util.concurrent.TimeUnit

/** A session marked as a favourite in the schedule gets a reminder five minutes before it starts. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class FavoritesAlarmsTest {

    private val app = AppDriver()

    @After
    fun tearDown() = app.stop()

    private val context get() = RuntimeEnvironment.getApplication()
    /** The alarms set for the favourites' reminders. */
    private val reminders get() = shadowOf(context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).scheduledAlarms
        .filter { alarm -> alarm.operation?.let { shadowOf(it).savedIntent.component?.className } == FavoritesAlarmsReceiver::class.java.name }

    @Test
    fun aFavouriteSessionsReminderShowsItsMessageAndOpensItAndUnmarkingCancelsIt() {
        app.startToMenu()
        app.tap("Schedule")

        app.toggleFavourite("Opening keynote")
        // The schedule offers to add the session to the calendar too; not now.
        ShadowDialog.getLatestDialog()?.dismiss()

        // singleOrNull gives null for zero alarms or for several, so waitFor keeps polling until
        // exactly one is set.
        val alarm = waitFor { reminders.singleOrNull() } ?: error("No reminder: $reminders")
        // Session 1 starts at 2030-06-10 09:00 UTC.
        assertEquals(Instant.parse("2030-06-10T09:00:00Z").toEpochMilli() - TimeUnit.MINUTES.toMillis(5), alarm.triggerAtTime)

        // The alarm goes off: its broadcast reaches the app's receiver, which shows the reminder.
        alarm.operation!!.send()
        // The receiver posts the notification after the send, so this polls until exactly one
        // notification is listed.
        val shown = waitFor { shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.singleOrNull() }
        assertNotNull(shown)
        // The reminder uses MessagingStyle, so its text is read from the style's single message.
        val message = NotificationCompat.MessagingStyle.extractMessagingStyleFromNotification(shown!!)!!.messages.single()
        assertEquals("“Opening keynote” starts soon", message.text.toString())

        // Unmarked in the schedule: its alarm is cancelled.
        app.toggleFavourite("Opening keynote")
        // takeIf turns false into null, so waitFor keeps polling until no reminder alarm is left.
        assertNotNull(waitFor { reminders.isEmpty().takeIf { it } })

        // The shown reminder's tap opens the session.
        shown.contentIntent.send()
        // Robolectric only records the started intent, so a MainActivity is built from it and
        // becomes the driver's activity for the checks below.
        app.activity = Robolectric.buildActivity(MainActivity::class.java, shadowOf(context).nextStartedActivity).setup().get()
        assertNotNull(app.screen(SessionDetailsView::class.java))
        assertNotNull(app.text("Opening keynote"))
    }
}
