/*
 * Runs the sign-in flows from a cold start against the server the driver runs. These include the
 * event's registration gate, PIN login and registration by e-mail, sign-up by surname search with
 * wrong PINs and declined attendees, and social sign-in through a token given to the presenter.
 * They also include quickstart into a second event, premoderated registration with skip, and the
 * welcome onboarding for an incomplete profile. Server data is varied by copying the sample event
 * into the rule's temporary folder and editing its JSON. A new AppDriver is then built over that
 * copy before start. Outcomes are read from the screen, from the server's sent PINs and search
 * results, and from the credentials stored per event id.
 */
package com.syrefen.auth

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.button.MaterialButton
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.syrefen.api.AuthApi
import com.syrefen.auth.data.CredentialsDao
import com.syrefen.auth.data.RegistrationSkipStore
import com.syrefen.auth.enterpin.PinEntryView
import com.syrefen.auth.quckstart.QuickstartView2
import com.syrefen.auth.root.RootLayout
import com.syrefen.auth.selectmethod.AuthSelectMethodView
import com.syrefen.auth.selectmethod.social.SocialAuthToken
import com.syrefen.auth.welcome.WelcomeView
import com.syrefen.menu.MenuView
import com.syrefen.profile.ui.edit.EditProfileView
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowDialog
import testing.AppDriver
import testing.AppEnvironment
import testing.AppEnvironment.find
import testing.AppEnvironment.waitFor
import java.io.File

/**
 * The sign-in jobs from the app's start (privacy policy, catalogue, the sample event's sign-in gate),
 * through the auth screens as the app joins them, against the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class AuthJobsTest {

    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Tests needing edited data replace it before calling start; tearDown stops whichever driver
     * is current.
     */
    private var app = AppDriver()

    @After
    fun tearDown() = app.stop()

    @Test
    fun theGatesLoginTakesThePinTheServerSentToOnesEmail() {
        app.start().acceptPolicy().openEvent()
        assertNotNull(app.screen(RootLayout::class.java))
        // The gate is drawn over the event's background (the sample's is dark): its words read on it.
        assertTrue(app.contrast(app.text("Registration") as TextView) >= 4.5)

        app.tap("Log in")
        assertNotNull(app.screen(PinEntryView::class.java))
        app.tap("No code yet? Register")
        app.type("social_email_input", "ada@example.org")
        app.tapId("submit_button")
        app.tap("Ada Lovelace")
        // The PIN is taken from what the server recorded as sent to that address; no mailbox is
        // involved.
        val pin = waitFor { app.server.pinSentTo("ada@example.org") } ?: error("No PIN was sent:\n${app.describe()}")
        // The PIN screen shows the address masked, its first letter followed by stars.
        assertNotNull(app.text("a***@example.org"))
        app.type("pin_edit_text", pin)

        assertNotNull(app.screen(MenuView::class.java))
        // Credentials are kept per event id; 1001 is the sample event and 101 is Ada's profile id.
        assertEquals(101L, credentials(1001)?.profileId)
    }

    @Test
    fun theGateShowsTheEventsRegistrationTitleAsItsTitleAndItsTextBelow() {
        app.start().acceptPolicy().openEvent()

        assertEquals(app.id("title"), app.text("Registration")?.id)
        assertEquals(app.id("message"), app.text("Sign up with your e-mail or phone number.")?.id)
    }

    @Test
    fun signUpFindsOneselfByNameAndAWrongPinIsRefused() {
        app.start().acceptPolicy().openEvent()
        app.tapId("confirm_button")
        app.type("social_email_input", "Lovelace")
        app.tapId("submit_button")
        assertNotNull(app.text("a***@example.org"))
        app.tap("Ada Lovelace")
        val pin = waitFor { app.server.pinSentTo("ada@example.org") } ?: error("No PIN was sent:\n${app.describe()}")

        // Picks a PIN certain to differ from the one sent: 999999 when the server happened to send
        // 000000, otherwise 000000.
        app.type("pin_edit_text", if (pin == "000000") "999999" else "000000")

        assertEquals("The code is incorrect", waitFor { dialogMessage() })
        assertNotNull(app.screen(PinEntryView::class.java))
        // A refused PIN leaves no credentials stored for the event.
        assertNull(credentials(1001))
    }

    @Test
    fun aDeclinedAttendeeFoundBySignUpIsToldSoWithNoProgressLeftShowing() {
        // isRefused on Ada's attendee record makes the server decline her; only the copy in the
        // temporary folder is edited.
        app = AppDriver(eventWithAda { addProperty("isRefused", true) })
        app.start().acceptPolicy().openEvent()
        app.tapId("confirm_button")
        app.type("social_email_input", "Lovelace")
        app.tapId("submit_button")
        app.tap("Ada Lovelace")

        assertEquals("Your registration was declined", waitFor { dialogMessage() })
        app.settle()
        // Once the dialog is up, settle runs pending work, and then no loading view may remain
        // shown anywhere under the root.
        assertNull(find(app.root) { it.isShown && it.id == app.id("loading_view") })
    }

    @Test
    fun aNewAttendeeRegistersByEmailAndGetsAPin() {
        app.start().acceptPolicy().openEvent()
        app.tapId("confirm_button")
        // A surname that matches nobody leads to the registration form, which shows the typed
        // word.
        app.type("social_email_input", "Newcomer")
        app.tapId("submit_button")
        assertNotNull(app.text("Newcomer"))
        app.type("email_input", "Nina")
        app.tapId("submit_button")
        app.tap("Use e-mail instead")
        app.type("name_input", "nina@example.org")
        app.tapId("primary_button")

        assertNotNull(app.screen(PinEntryView::class.java))
        assertNotNull(app.text("nina@example.org"))
        assertNotNull(app.server.pinSentTo("nina@example.org"))
        // The server's search by surname now finds the new attendee, named from the two words
        // typed into the form.
        assertEquals(listOf("Nina Newcomer"), runBlocking { app.get<AuthApi>().search(1001, "Newcomer") }.map { "${it.firstName} ${it.lastName}" })
    }

    @Test
    fun socialSignInGoesToItsServiceAndItsTokenSignsIn() {
        app.start().acceptPolicy().openEvent()
        app.tapId("confirm_button")
        val buttons = listOf("Vk", "Facebook", "Linked in").map { app.text(it) ?: error("No $it button:\n${app.describe()}") }

        // The VK stand-in opens nothing; its answer comes back through the activity's result as a cancel and gives the buttons back.
        buttons[0].performClick()
        // The click disables every social button while the sign-in runs; after settle delivers the
        // cancel, all of them must be enabled again.
        assertFalse(buttons.any { it.isEnabled })
        app.settle()
        assertTrue(buttons.all { it.isEnabled })

        // A token the sign-in service would answer with goes to the server, which signs in the attendee of its e-mail.
        app.screen(AuthSelectMethodView::class.java)!!.presenter.onSuccess(SocialAuthToken("vk", "vk-token", "42", "ada@example.org"))
        app.settle()

        assertNotNull(app.screen(MenuView::class.java))
        assertEquals(101L, credentials(1001)?.profileId)
    }

    @Test
    fun aSecondEventOffersQuickstartAsThePreviousProfile() {
        // twoEvents builds a data folder holding two events; the second is reached after leaving
        // the first.
        app = AppDriver(AppEnvironment.twoEvents(folder.newFolder("events")))
        app.startToMenu()
        app.tap("Leave the event")

        app.openEvent("Open Day 2030")
        assertNotNull(app.screen(QuickstartView2::class.java))
        assertNotNull(app.text("Ada Lovelace"))
        // The login button must lie inside the visible window, not merely exist in the layout.
        assertTrue(app.inWindow(find(app.root) { it.id == app.id("card_login_button") }!!))
        app.tapId("card_login_button")

        assertNotNull(app.screen(MenuView::class.java))
        assertEquals(101L, credentials(1002)?.profileId)
    }

    @Test
    fun aQuickstartTheServerRefusesGivesTheLoginButtonBack() {
        val events = AppEnvironment.twoEvents(folder.newFolder("events"))
        // The refusal is set on Ada's record in the second event's folder b, and the driver is
        // given the parent folder that holds both events.
        app = AppDriver(eventWithAda(File(events, "b")) { addProperty("isRefused", true) }.parentFile)
        app.startToMenu()
        app.tap("Leave the event")
        app.openEvent("Open Day 2030")
        app.tapId("card_login_button")

        assertNotNull(waitFor { dialogMessage() })
        val login = app.root.findViewById<MaterialButton>(app.id("card_login_button"))!!
        assertTrue(login.isEnabled)
        // After the failure, the button must be clickable again and carry no progress icon.
        assertNull(login.icon)
    }

    @Test
    fun thePremoderationNoticeLetsOneInUnregisteredWhereSignInCanBeSkipped() {
        val data = folder.newFolder("event")
        AppEnvironment.sampleEvent.copyRecursively(data)
        // Setting registrationPremoderation to true in the copied event.json makes registration
        // end in the organisers' notice.
        AppEnvironment.editJson(File(data, "event.json")) { addProperty("registrationPremoderation", true) }
        app = AppDriver(data)
        app.start().acceptPolicy().openEvent()
        app.tapId("confirm_button")
        app.type("social_email_input", "Pending")
        app.tapId("submit_button")
        app.type("email_input", "Pat")
        app.tapId("submit_button")
        app.tap("Use e-mail instead")
        app.type("name_input", "pat@example.org")
        app.tapId("primary_button")

        assertEquals("Your registration will be confirmed by the organisers", waitFor { dialogMessage() })
        assertEquals(listOf("Pat Pending"), runBlocking { app.get<AuthApi>().search(1001, "Pending") }.map { "${it.firstName} ${it.lastName}" })
        // Under premoderation, no PIN is sent to the new address.
        assertNull(app.server.pinSentTo("pat@example.org"))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        app.settle()
        assertNotNull(app.screen(MenuView::class.java))
        // Dismissing the notice records, for event 1001, that sign-in was skipped, so the menu
        // opens without any credentials.
        assertTrue(app.get<RegistrationSkipStore>().isRegistrationSkipped(1001))

        // Unregistered, the profile asks for sign-in, which can be skipped back to the menu.
        app.tap("My profile")
        assertNotNull(app.screen(RootLayout::class.java))
        app.tap("Skip")
        assertNotNull(app.screen(MenuView::class.java))
        assertNull(credentials(1001))
    }

    @Test
    fun anIncompleteProfileIsWelcomedAfterSignInAndOnboardedToItsEditor() {
        // Clearing Ada's fields to an empty array leaves her profile incomplete, and this test
        // expects the welcome screen after sign-in.
        app = AppDriver(eventWithAda { add("fields", JsonArray()) })
        app.start().acceptPolicy().openEvent().signIn()

        assertNotNull(app.screen(WelcomeView::class.java))
        assertNotNull(app.text("Welcome"))
        assertNotNull(app.text("Plan your days, meet people and ask questions."))
        // The onboarding panel has come in from the bottom: it and the title, text and Next on it are opaque.
        val panel = listOf("onboarding_view", "onboarding_title_view", "onboarding_text_view", "next_button").map { app.root.findViewById<View>(app.id(it))!! }
        // Every ancestor's alpha is checked too, because a parent still fading in would leave the
        // panel translucent even when the child's own alpha is 1.
        assertNotNull(waitFor { panel.all { view -> view.isShown && generateSequence(view) { it.parent as? View }.all { it.alpha == 1f } }.takeIf { it } })
        assertTrue(app.inWindow(app.text("Next")!!))
        app.tap("Next")

        assertNotNull(app.screen(EditProfileView::class.java))
    }

    /**
     * Reads the current credentials stored for one event id; null means the app is not signed in
     * to that event.
     */
    private fun credentials(eventId: Long) = runBlocking { app.get<CredentialsDao>().getCurrentCredentials(eventId) }

    /** The message of the dialog showing, if any. */
    private fun dialogMessage(): String? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        ?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    /** A copy of the sample event (or the event in [data]) in which Ada's (101) attendee record is changed by [change]. */
    private fun eventWithAda(data: File = folder.newFolder("event").also { AppEnvironment.sampleEvent.copyRecursively(it) }, change: JsonObject.() -> Unit): File {
        val attendees = File(data, "attendees.json")
        // The file may be a bare array or an object holding an attendees array; both shapes are
        // handled before the record with id 101 is changed.
        val people = JsonParser.parseString(attendees.readText())
        (if (people.isJsonArray) people.asJsonArray else people.asJsonObject.getAsJsonArray("attendees"))
            .first { it.asJsonObject["id"].asLong == 101L }.asJsonObject.change()
        // change edits the parsed tree in place, so writing the whole tree back stores the edit.
        attendees.writeText(people.toString())
        return data
    }
}
