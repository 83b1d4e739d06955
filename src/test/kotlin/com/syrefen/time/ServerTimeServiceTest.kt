/*
 * Robolectric tests, with the application loaded lazily, drive the app through AppDriver against
 * its test server and stop it after each test. The first sets the server's clock offset to one
 * hour and follows the warning. It first expects an activity started with the time notification,
 * then the dialog that activity shows, and finally TimeService's sync state reading false. The
 * second leaves the clocks alone. It expects the sync state to be true and no activity to be
 * started, checked only after the app has settled.
 */
package com.syrefen.time

import android.app.Dialog
import android.widget.TextView
import com.allenex.syrefen.ui.MainActivity
import com.syrefen.notifications.Notification
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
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
import java.util.concurrent.TimeUnit

/** Coming to the foreground, the app checks the device clock against the server's and warns when it is off. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class ServerTimeServiceTest {

    private val app = AppDriver()

    @After
    fun tearDown() = app.stop()

    /**
     * Each call takes the next started intent off Robolectric's queue, so two calls never return
     * the same intent; null means none is waiting.
     */
    private fun startedActivity() = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    @Test
    fun aDeviceClockAnHourOffIsWarnedAbout() {
        app.server.clockOffsetMillis = TimeUnit.HOURS.toMillis(1)

        app.start()

        // The warning opens the app's activity with the clock's local notification, which it shows.
        val warning = waitFor { startedActivity() } ?: error("No warning")
        assertEquals(TimeNotifications.ID, warning.getParcelableExtra<Notification.Local>("notification")?.id)
        // MainActivity is built from the warning's own intent, so the notification extra checked
        // above is what it receives and answers with the dialog.
        app.activity = Robolectric.buildActivity(MainActivity::class.java, warning).setup().get()
        val dialog = waitFor { (ShadowDialog.getLatestDialog() as Dialog?)?.takeIf { it.isShowing } } ?: error("No dialog")
        // It says what is wrong.
        assertEquals("Wrong time on this device", dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text?.toString())
        assertEquals("The date and time of this device are wrong. Set them right in the device’s settings.",
            dialog.findViewById<TextView>(android.R.id.message)?.text?.toString())
        // first() reads the sync flow's first value. withTimeout fails the test after ten seconds
        // instead of hanging if the flow never emits.
        assertEquals(false, runBlocking { withTimeout(10_000) { app.get<TimeService>().observeSync().first() } })
    }

    @Test
    fun aRightClockIsNotWarnedAbout() {
        app.start()

        assertTrue(runBlocking { withTimeout(10_000) { app.get<TimeService>().observeSync().first() } })
        // Checking for no started activity is only telling once pending work has run; checked
        // before that, a warning still on its way would be missed.
        app.settle()
        assertNull(startedActivity())
    }
}
