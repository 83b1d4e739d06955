/*
 * Checks the profile report flow. The report screen is reached through the editor's management
 * row, and a tap on request_button then either shares the fetched report or, with the server
 * stopped, shows a dialog and shares nothing. The share path is verified end to end: the started
 * chooser wraps an intent whose stream URI has the app's provider authority. That URI's last
 * segment names a file under filesDir/report, and the file's text must contain the profile's
 * email.
 */
package com.syrefen.profile

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import com.syrefen.profile.ui.report.ProfileReportView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowDialog
import testing.AppDriver
import testing.AppEnvironment.waitFor
import java.io.File

/** From the app's start, signed in as Ada, "My profile" → management → "Report". */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class ProfileReportTest {

    private val app = AppDriver()

    @After
    fun tearDown() = app.stop()

    @Test
    fun theReportIsFetchedSavedAndSharedThroughTheProfileProvider() {
        openReport()
        // An app on the device that takes shared text.
        shadowOf(app.activity.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_SEND).setType("text/plain"),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "org.example.share"; name = "Share" } })

        // Registering a text/plain ACTION_SEND handler beforehand gives the share something to
        // resolve to.
        app.tapId("request_button")

        val chooser = waitFor { shadowOf(app.activity).nextStartedActivity } ?: error("Nothing shared (dialog: ${lastDialogText()}):\n${app.describe()}")
        val shared = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("ru.nashestvie.custom.profile", shared.authority)
        val text = File(File(app.activity.filesDir, "report"), shared.lastPathSegment!!).readText()
        assertTrue(text, text.contains("\"email\":\"ada@example.org\""))
    }

    @Test
    fun aReportTheServerCantGiveShowsAnErrorAndSharesNothing() {
        openReport()
        // Stopping the server before the tap makes the report fetch fail.
        app.server.stop()

        app.tapId("request_button")

        assertTrue(waitFor { ShadowDialog.getLatestDialog() }!!.isShowing)
        // A null here shows that no chooser was started, since openReport cleared the queue of
        // earlier intents.
        assertNull(shadowOf(app.activity).nextStartedActivity)
    }

    private fun openReport() {
        app.startToMenu().openProfileSetting("Manage my profile")
        app.tap("Report")
        app.screen(ProfileReportView::class.java) ?: error("No report screen:\n${app.describe()}")
        app.forgetStarted()
    }
}
