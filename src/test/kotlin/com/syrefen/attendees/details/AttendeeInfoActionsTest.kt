/*
 * Checks the Info tab's contact rows end to end. The app runs on a copy of the sample event in
 * which Alan's contact entry also has an e-mail and a web link, and a handler is registered for
 * the dial, SMS and mail intents. Each row is tapped and a choice answered. The intent the
 * activity started is then read from Robolectric's activity shadow, oldest first. The last step
 * opens a session from his talk row.
 */
package com.syrefen.attendees.details

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.provider.ContactsContract
import app.contextutil.dialIntent
import app.contextutil.emailIntent
import app.contextutil.smsIntent
import com.syrefen.attendees.answer
import com.syrefen.attendees.openAttendees
import com.syrefen.attendees.shows
import com.syrefen.attendees.tapPerson
import com.syrefen.ui.session.SessionKey
import flow.Flow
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
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import testing.AppDriver
import testing.AppEnvironment.waitFor
import java.io.File

/** The Info tab's contact actions start the intents that reach a phone, a mail app, a browser, the contacts and a session. */
@RunWith(RobolectricTestRunner::class)
// A tall screen shows every row of the Info tab.
@Config(qualifiers = "w360dp-h2000dp")
@LazyApplication(LazyLoad.ON)
class AttendeeInfoActionsTest {

    /**
     * Gives each test its own folder, removed after the test.
     */
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * lateinit, because the TemporaryFolder rule creates its folder only when a test runs, after
     * construction, so the driver is built in setUp.
     */
    private lateinit var app: AppDriver

    /**
     * The number as the Info tab shows it, with spaces; the data file and the contact intent hold
     * it without them.
     */
    private val phone = "+44 1632 960102"

    @Before
    fun setUp() {
        app = AppDriver(fullProfiles(folder.newFolder("event")))
    }

    @After
    fun tearDown() = app.stop()

    @Test
    fun contactActionsStartTheirIntents() {
        app.startToMenu()
        // Apps that handle calls, messages and mail on this device.
        appsHandle(dialIntent(phone), smsIntent(phone), emailIntent("alan@example.org"))
        app.openAttendees().tapPerson("Alan Turing")
        // Each nextStartedActivity call takes the oldest intent not yet read, so the checks below
        // must follow the order of the taps.
        val started = shadowOf(app.activity)

        app.tap(phone)
        app.answer("Call")
        // The tel: URI keeps the number as shown, spaces included.
        assertEquals(Intent.ACTION_DIAL to "tel:$phone", started.nextStartedActivity.let { it.action to it.data.toString() })

        app.tap(phone)
        app.answer("Send SMS")
        assertEquals(Intent.ACTION_VIEW to "sms:$phone", started.nextStartedActivity.let { it.action to it.data.toString() })

        app.tap("alan@example.org")
        app.answer("Send e-mail")
        assertEquals(Intent.ACTION_VIEW to "mailto:alan@example.org", started.nextStartedActivity.let { it.action to it.data.toString() })

        app.tap("alan@example.org")
        app.answer("Add to contacts")
        // This intent is waited for rather than read at once. Its phone extra is the unspaced form
        // from the data file.
        val contact = waitFor { started.nextStartedActivity }!!
        assertEquals(Intent.ACTION_INSERT, contact.action)
        assertEquals(listOf("Alan Turing", "+441632960102", "alan@example.org", "Bletchley Labs", "Researcher"),
            listOf(ContactsContract.Intents.Insert.NAME, ContactsContract.Intents.Insert.PHONE, ContactsContract.Intents.Insert.EMAIL,
                ContactsContract.Intents.Insert.COMPANY, ContactsContract.Intents.Insert.JOB_TITLE).map { contact.getStringExtra(it) })

        // The link row may show the address without its scheme. If no such text is found, the full
        // address is looked for instead, and that view is tapped.
        app.tap(app.text("conference.example/alan") ?: app.shows("https://conference.example/alan"))
        assertEquals("https://conference.example/alan", started.nextStartedActivity.data.toString())

        // Alan speaks at "On computable numbers": its row opens the session.
        app.tap("On computable numbers")
        // The session is open when the top key of Flow's history is a SessionKey.
        assertEquals(SessionKey::class.java, Flow.get(app.activity).history.top<Any>().javaClass)
    }
}

/** An app on this device handles each of [intents]. */
fun appsHandle(vararg intents: Intent) {
    // The shadow of the application's package manager, where intents are made resolvable.
    val packages = shadowOf(RuntimeEnvironment.getApplication().packageManager)
    intents.forEach { intent ->
        packages.addResolveInfoForIntent(intent, ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "apps"; name = "apps.Handler" } })
    }
}

/** The sample event copied into [dir], with every contact field of Alan (102): phone, e-mail and web site. */
fun fullProfiles(dir: File): File {
    // The sample event is looked up from the module directory or two levels up, whichever exists.
    // first throws when neither is a directory.
    listOf(File("stubs/sample-event"), File("../../stubs/sample-event")).first { it.isDirectory }.copyRecursively(dir, overwrite = true)
    val attendees = File(dir, "attendees.json")
    // The replace needs the phone entry exactly as written. If the file's text differs, nothing
    // changes and Alan gets no e-mail or link rows.
    attendees.writeText(attendees.readText().replace(
        """{"id": "phone", "type": "phone", "value": "+441632960102"}""",
        """{"id": "phone", "type": "phone", "value": "+441632960102"}, {"id": "email", "type": "email", "value": "alan@example.org"},
           {"id": "link", "type": "link", "value": "https://conference.example/alan"}"""
    ))
    return dir
}
