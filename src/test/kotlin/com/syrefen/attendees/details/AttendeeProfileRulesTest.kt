package com.syrefen.attendees.details

import android.app.Application
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.tabs.TabLayout
import com.syrefen.attendees.AttendeeTabType
import com.syrefen.attendees.details.AttendeeProfileGraph.Companion.find
import com.syrefen.attendees.details.AttendeeProfileGraph.Companion.waitFor
import com.syrefen.meetings.ui.intervals.IntervalsSettingsKey
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The attendee profile's rules: whose tabs show, a profile the server doesn't know, a meeting before the time is set. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AttendeeProfileRulesTest {

    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var graph: AttendeeProfileGraph

    @Before
    fun setUp() {
        graph = AttendeeProfileGraph(folder.newFolder())
    }

    @After
    fun tearDown() = graph.stop()

    @Test
    fun ownProfileHasOnlyTheInfoTab() {
        val (_, view) = graph.open(101, "Ada Lovelace", AttendeeTabType.MEETING)

        waitFor { find(view) { it is TextView && it.text.toString() == "Wrote the first published program." } }
        val tabs = find(view) { it is TabLayout } as TabLayout
        assertEquals(View.GONE, tabs.visibility)
        assertEquals(AttendeeTabType.INFO, view.currentTab)
    }

    @Test
    fun anAttendeeTheServerDoesNotKnowShowsTheError() {
        val (_, view) = graph.open(999, "Nobody")

        waitFor { find(view) { it is TextView && it.isShown && it.text.toString() == "The server could not handle the request" } }
    }

    @Test
    fun aMeetingBeforeTheTimeIsSetAsksToSetItFirst() {
        val (activity, view) = graph.open(105, "Ivan Petrov", AttendeeTabType.MEETING)

        val button = waitFor({ AttendeeProfileGraph.dump(view) }) { find(view) { it is TextView && it.text.toString() == "Arrange a meeting" } }
        button.performClick()
        val ask = waitFor { ShadowDialog.getLatestDialog() as AlertDialog? }
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        assertEquals(IntervalsSettingsKey::class.java, waitFor { activity.keys.lastOrNull() }.javaClass)
    }
}
