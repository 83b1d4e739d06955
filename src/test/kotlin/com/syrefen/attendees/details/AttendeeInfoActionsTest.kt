package com.syrefen.attendees.details

import android.app.Application
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.provider.ContactsContract
import android.view.View
import android.widget.TextView
import app.contextutil.dialIntent
import app.contextutil.emailIntent
import app.contextutil.smsIntent
import com.syrefen.attendees.details.AttendeeProfileGraph.Companion.find
import com.syrefen.attendees.details.AttendeeProfileGraph.Companion.waitFor
import com.syrefen.ui.session.SessionKey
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
import org.robolectric.shadows.ShadowDialog

/** P6: the Info tab's contact actions start the intents that reach a phone, a mail app, a browser and the contacts. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w360dp-h2000dp")
class AttendeeInfoActionsTest {

    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var graph: AttendeeProfileGraph

    private val phone = "+44 1632 960102"

    @Before
    fun setUp() {
        // Alan (102) of the sample event with every field of his profile.
        graph = AttendeeProfileGraph(folder.newFolder(), AttendeeProfileGraph.fullProfiles(folder.newFolder("event")))
        // Apps that handle calls, messages and mail on this device.
        val packages = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        listOf(dialIntent(phone), smsIntent(phone), emailIntent("alan@example.org")).forEach { intent ->
            packages.addResolveInfoForIntent(intent, ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "apps"; name = "apps.Handler" } })
        }
    }

    @After
    fun tearDown() = graph.stop()

    @Test
    fun contactActionsStartTheirIntents() {
        val (activity, view) = graph.open(102, "Alan Turing")
        val started = shadowOf(activity)

        tap(waitFor({ AttendeeProfileGraph.dump(view) }) { find(view) { it is TextView && it.text.toString() == phone } })
        choose("Call")
        assertEquals(Intent.ACTION_DIAL to "tel:$phone", started.nextStartedActivity.let { it.action to it.data.toString() })

        tap(find(view) { it is TextView && it.text.toString() == phone }!!)
        choose("Send SMS")
        assertEquals(Intent.ACTION_VIEW to "sms:$phone", started.nextStartedActivity.let { it.action to it.data.toString() })

        tap(find(view) { it is TextView && it.text.toString() == "alan@example.org" }!!)
        choose("Send e-mail")
        assertEquals(Intent.ACTION_VIEW to "mailto:alan@example.org", started.nextStartedActivity.let { it.action to it.data.toString() })

        tap(find(view) { it is TextView && it.text.toString() == "alan@example.org" }!!)
        choose("Add to contacts")
        val contact = waitFor { started.nextStartedActivity }
        assertEquals(Intent.ACTION_INSERT, contact.action)
        assertEquals(listOf("Alan Turing", "+441632960102", "alan@example.org", "Bletchley Labs", "Researcher"),
            listOf(ContactsContract.Intents.Insert.NAME, ContactsContract.Intents.Insert.PHONE, ContactsContract.Intents.Insert.EMAIL,
                ContactsContract.Intents.Insert.COMPANY, ContactsContract.Intents.Insert.JOB_TITLE).map { contact.getStringExtra(it) })

        tap(find(view) { it is TextView && it.text.toString() == "conference.example/alan" || it is TextView && it.text.toString() == "https://conference.example/alan" }!!)
        assertEquals("https://conference.example/alan", started.nextStartedActivity.data.toString())

        // Alan speaks at "On computable numbers": its row opens the session.
        tap(find(view) { it is TextView && it.text.toString() == "On computable numbers" }!!)
        assertEquals(SessionKey::class.java, activity.keys.last().javaClass)
    }

    /** Taps the list row that holds [view]. */
    private fun tap(view: View) {
        var row = view
        while (row.parent !is androidx.recyclerview.widget.RecyclerView) row = row.parent as View
        row.performClick()
        waitFor { true }
    }

    /** Picks [title] in the action sheet on screen. */
    private fun choose(title: String) {
        val sheet = waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        val item = waitFor { find(sheet.window!!.decorView) { it is TextView && it.text.toString() == title } }
        item.performClick()
        waitFor { true }
    }
}
