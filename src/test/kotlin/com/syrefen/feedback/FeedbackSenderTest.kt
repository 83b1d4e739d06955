/*
 * Opens the event list, holds a touch on its search frame for just over four seconds to show a
 * hidden popup menu, picks Send feedback and checks the mail intent that follows. The hold is made
 * by sending ACTION_DOWN, advancing both real time and the main looper by 4100 ms, and then
 * sending ACTION_UP. Started activities are taken from the shadow application until the
 * ACTION_SEND_MULTIPLE one appears. Its recipient, its subject and its attachment URIs, all served
 * by the app's feedback provider and including info.txt, are then checked.
 */
package com.syrefen.feedback

import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.MenuItem
import android.widget.ListView
import com.syrefen.multievent.ui.list.EventsView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowLooper
import ru.nashestvie.custom.R
import testing.AppDriver
import testing.AppEnvironment.find
import testing.AppEnvironment.waitFor
import java.util.concurrent.TimeUnit

/** The catalogue's hidden menu (a touch held over four seconds on its search field) sends feedback mail with the logs. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class FeedbackSenderTest {

    private val app = AppDriver()

    @After
    fun tearDown() = app.stop()

    @Test
    fun feedbackMailCarriesTheLogsAndTheDeviceInfo() {
        app.start().acceptPolicy()
        assertNotNull(app.screen(EventsView::class.java))

        // A touch held on the search field for over four seconds opens the menu.
        val search = find(app.root) { it.id == R.id.frame && it.isShown }!!
        // Both times come from uptimeMillis, the clock the looper advances, so the hold is
        // measured on one clock.
        search.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        // Real time passes as well as looper time, so the hold lasts over four seconds on either
        // clock; 4100 ms leaves 100 ms past the limit.
        Thread.sleep(4_100)
        ShadowLooper.idleMainLooper(4_100, TimeUnit.MILLISECONDS)
        search.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1f, 1f, 0))
        // The menu is a PopupWindow, which Robolectric records on the application's shadow.
        val menu = waitFor { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow } ?: error("No menu:\n${app.describe()}")
        val items = find(menu.contentView) { it is ListView } as ListView
        // single fails if Send feedback is missing or listed twice.
        val feedback = (0 until items.adapter.count).single { (items.adapter.getItem(it) as MenuItem).title.toString() == "Send feedback" }
        // performItemClick needs a row view, so the adapter builds one for that position.
        items.performItemClick(items.adapter.getView(feedback, null, items), feedback, items.adapter.getItemId(feedback))

        // Every intent taken is kept here, so a failure lists everything that was started.
        val started = mutableListOf<Intent>()
        val mail = waitFor {
            // Each nextStartedActivity call removes one intent and returns null when none are
            // left, which ends the sequence; the next poll carries on from there.
            generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }.onEach { started += it }
                .firstOrNull { it.action == Intent.ACTION_SEND_MULTIPLE }
        } ?: error("No mail: $started")
        assertEquals(listOf("support@mobile-backend.example"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
        assertEquals("App feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT))
        val attachments = mail.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!
        // Every attachment must come from the provider whose authority is the package name
        // followed by .feedback.
        assertTrue(attachments.all { it.authority == "${app.activity.packageName}.feedback" })
        assertTrue(attachments.any { it.lastPathSegment == "info.txt" })
    }
}
