package com.syrefen.attendees.details

import android.app.Application
import android.view.View
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.syrefen.attendees.AttendeeTabType
import com.syrefen.attendees.details.AttendeeProfileGraph.Companion.find
import com.syrefen.attendees.details.AttendeeProfileGraph.Companion.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The attendee profile's rules: whose tabs show, and a profile the server doesn't know. */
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
}
