/*
 * Drives the whole app under Robolectric through an AppDriver: it signs in at the sample event,
 * then checks settings and account management by tapping views and inspecting the intents, dialogs
 * and server answers that result. The private helpers fix a common order of steps. openSettings
 * reaches SettingsView and then discards the activities started on the way in, so a later
 * nextStartedActivity sees only what the test itself caused. dialog settles the UI before it looks
 * for the latest AlertDialog. assertSignedOut checks both the navigation history and the stored
 * profile id.
 */
package com.syrefen.profile

import android.content.DialogInterface
import android.content.Intent
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.syrefen.auth.root.AuthRootKey
import com.syrefen.profile.data.ProfileRepository
import com.syrefen.profile.ui.about.AboutView2
import com.syrefen.profile.ui.delete.DeleteProfileView2
import com.syrefen.profile.ui.hide.HideProfileView
import com.syrefen.profile.ui.notifications.NotificationsSettingsView
import com.syrefen.profile.ui.settings.SettingsView
import flow.Flow
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowDialog
import testing.AppDriver
import testing.AppEnvironment.find
import testing.AppEnvironment.waitFor

/**
 * From the app's start, signed in as Ada at the sample event, the settings behind the
 * menu's close button, and the profile's management (log out, hide, delete) behind "My profile".
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class ProfileAccountTest {

    /**
     * JUnit builds a new test instance for each test, so every test gets its own driver and no
     * state carries over.
     */
    private val app = AppDriver()

    /**
     * Runs after each test, failed ones included, so the driver is always stopped.
     */
    @After
    fun tearDown() = app.stop()

    @Test
    fun settingsOpenThePrivacyPolicyAndOfferNoLanguageChoice() {
        openSettings()

        // The app's configuration leaves the language to the device (no manual selection).
        assertFalse(find(app.root) { it.id == app.id("language") }!!.isShown)
        // The policy row starts an activity rather than opening a screen, so the test reads the
        // intent from the shadow activity's queue of started intents.
        app.tap("Privacy policy")

        // The !! turns a null from waitFor into a failure when nothing was started.
        val opened = waitFor { shadowOf(app.activity).nextStartedActivity }!!
        assertEquals(Intent.ACTION_VIEW, opened.action)
        // The opened URL is the assertion's message, so a mismatch shows what was actually opened.
        assertTrue(opened.dataString, opened.dataString!!.startsWith("https://mobile-backend.example/privacy"))
    }

    /** Back from the notification preferences, the settings' rows still open their screens. */
    @Test
    fun settingsRowsStillWorkAfterComingBackToThem() {
        openSettings()
        app.tapId("notifications")
        app.screen(NotificationsSettingsView::class.java) ?: error("No notification settings:\n${app.describe()}")
        // Back pops the notification screen, and the next line requires SettingsView to be shown
        // again before the same row is tapped a second time.
        @Suppress("DEPRECATION") app.activity.onBackPressed()
        app.screen(SettingsView::class.java) ?: error("No settings:\n${app.describe()}")

        // This second tap is the point of the test: the row must still open its screen after the
        // return.
        app.tapId("notifications")

        assertNotNull(app.screen(NotificationsSettingsView::class.java))
    }

    @Test
    fun aboutShowsTheVersionAndSendsFeedbackBySupportMail() {
        openSettings()
        app.tapId("about")
        assertNotNull(app.screen(AboutView2::class.java))
        // Only the "Version " prefix is checked, so any version name passes.
        assertNotNull(waitFor(app.root) { it is android.widget.TextView && it.text.startsWith("Version ") })

        app.tap("Contact support")

        val mail = waitFor { shadowOf(app.activity).nextStartedActivity }!!
        // Feedback must go out as ACTION_SEND_MULTIPLE with exactly one recipient and at least one
        // attached stream.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.action)
        assertEquals(listOf("support@mobile-backend.example"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
        assertTrue(mail.getParcelableArrayListExtra<android.net.Uri>(Intent.EXTRA_STREAM)!!.isNotEmpty())
    }

    @Test
    fun logOutEndsTheSessionAndAsksForSignIn() {
        // openProfileSetting opens the profile editor first and then taps the row, which reaches
        // the management screen.
        app.startToMenu().openProfileSetting("Manage my profile")

        app.tap("Logout")
        // Logout asks for confirmation, and the test ends the session by pressing the dialog's
        // positive button.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        assertSignedOut()
    }

    @Test
    fun hidingWithdrawsAdaFromTheEventsAttendees() {
        app.startToMenu().openProfileSetting("Manage my profile")
        // Before hiding, the server's search for the surname finds exactly one attendee id, so the
        // empty result afterwards shows the change.
        assertEquals(listOf(101L), app.attendeesNamed("Lovelace"))

        app.tap("Hide")
        val screen = app.screen(HideProfileView::class.java) ?: error("No hide screen:\n${app.describe()}")
        // The hide screen's confirming control is found by its second_button id rather than by its
        // text.
        app.tap(find(screen) { it.id == app.id("second_button") }!!)

        assertSignedOut()
        assertEquals(emptyList<Long>(), app.attendeesNamed("Lovelace"))
    }

    @Test
    fun deletingTheProfileRemovesItFromTheServer() {
        app.startToMenu().openProfileSetting("Manage my profile")
        // The token is captured now so that the later profile request can still carry it after
        // sign-out.
        val token = app.token()

        app.tap("Delete")
        val screen = app.screen(DeleteProfileView2::class.java) ?: error("No delete screen:\n${app.describe()}")
        app.tap(find(screen) { it.id == app.id("button") }!!)
        val confirm = dialog()
        (find(confirm.window!!.decorView) { it is EditText } as EditText).setText("DELETE")
        app.settle()
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()

        assertSignedOut()
        // With the old token the profile answers 401, and the attendee lookup answers 404, so the
        // account is gone on the server and not just signed out locally.
        assertEquals(401, app.fromServer("api/mobile/v2/profile", token).first)
        assertEquals(404, app.fromServer("api/mobile/v3/attendees/101?eventId=$EVENT").first)
    }

    private fun openSettings() {
        app.startToMenu().tapId("close_button")
        app.screen(SettingsView::class.java) ?: error("No settings:\n${app.describe()}")
        // Drains the intents already started, so the tests that follow inspect only their own.
        app.forgetStarted()
    }

    private fun dialog(): AlertDialog {
        app.settle()
        // A dialog that exists but is no longer showing also fails, through takeIf, and the
        // message carries the screen's description.
        return waitFor { ShadowDialog.getLatestDialog() as? AlertDialog }?.takeIf { it.isShowing } ?: error("No dialog:\n${app.describe()}")
    }

    private fun assertSignedOut() {
        // Signed out means both things: AuthRootKey is at the top of the Flow history, and the
        // repository gives -1 as the event's profile id.
        assertNotNull(waitFor { Flow.get(app.activity).history.top<Any>() as? AuthRootKey })
        assertEquals(-1L, runBlocking { app.get<ProfileRepository>().getProfileId(EVENT) })
    }
}
