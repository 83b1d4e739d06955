/*
 * Checks three rules of the attendee profile, each from a fresh driver. One's own profile shows no
 * tabs and only Info. A profile key pointing to an attendee the server lacks shows the server's
 * error. Arranging a meeting before one's meeting times are set leads, after a confirmation, to
 * the intervals settings.
 */
package com.syrefen.attendees.details

import android.view.View
import com.google.android.material.tabs.TabLayout
import com.syrefen.attendees.AttendeeTabType
import com.syrefen.attendees.answer
import com.syrefen.attendees.openAttendees
import com.syrefen.attendees.search
import com.syrefen.attendees.shows
import com.syrefen.attendees.tapPerson
import com.syrefen.attendees.ui.details.AttendeeDetailsView
import com.syrefen.attendees.ui.details.AttendeeKey
import com.syrefen.meetings.ui.intervals.IntervalsSettingsKey
import flow.Flow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import testing.AppDriver
import testing.AppEnvironment.waitFor

/** The attendee profile's rules: whose tabs show, a profile the server doesn't know, a meeting before the time is set. */
@RunWith(RobolectricTestRunner::class)
// A tall screen shows every row of the Info tab.
@Config(qualifiers = "w360dp-h2000dp")
@LazyApplication(LazyLoad.ON)
class AttendeeProfileRulesTest {

    private val app = AppDriver()

    @After
    fun tearDown() = app.stop()

    @Test
    fun ownProfileHasOnlyTheInfoTab() {
        // Ada is the signed-in attendee, so this is her own profile.
        app.startToMenu().openAttendees().tapPerson("Ada Lovelace")

        app.shows("Wrote the first published program.")
        val profile = app.screen(AttendeeDetailsView::class.java)!!
        // The check passes whether the tab layout was never added or is gone.
        assertEquals(View.GONE, app.screen(TabLayout::class.java)?.visibility ?: View.GONE)
        assertEquals(AttendeeTabType.INFO, profile.currentTab)
    }

    @Test
    fun anAttendeeTheServerDoesNotKnowShowsTheError() {
        app.startToMenu()
        // As a link to the profile of someone gone opens it.
        Flow.get(app.activity).set(AttendeeKey(1001, 999, "Nobody"))

        app.shows("The server could not handle the request")
    }

    @Test
    fun aMeetingBeforeTheTimeIsSetAsksToSetItFirst() {
        app.startToMenu().tap("Meetings")
        // The attendee is reached from the Meetings screen's filter rather than from the attendees
        // list.
        app.tapId("meetings_filter")
        app.search("petrov")
        app.tapPerson("Ivan Petrov")
        app.tap("Meeting")

        app.tap("Arrange a meeting")
        // The confirmation's positive button is found by its string resource, not by its wording.
        app.answer(app.activity.getString(com.syrefen.meetings.MeetingsStrings.confirmPositive))

        // Flow's top key is polled until it is the intervals settings key.
        assertNotNull(waitFor { Flow.get(app.activity).history.top<Any>() as? IntervalsSettingsKey })
    }
}
