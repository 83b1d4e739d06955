/*
 * Three Robolectric tests check values that reach views created through the running app. The first
 * inflates the profile report layout before any event is open and sees its unnamed text empty. It
 * then opens the event, signs in and waits for the event's string to appear in that same view. The
 * second inflates the search list and checks the empty text's colour and the input's background.
 * The third opens the schedule and compares the colours of the selected and an unselected day with
 * the event's colour and txt_light.
 */
package com.syrefen.ui.dynamic

import android.graphics.drawable.TransitionDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.theme.ThemeColors
import com.syrefen.ColorUtils
import com.syrefen.Theme
import com.syrefen.api.content.entities.eventColor
import com.syrefen.events.EventSettingsRepository
import com.syrefen.events.LocaleStore
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import testing.AppDriver
import testing.AppEnvironment.find
import testing.AppEnvironment.waitFor

/** The event's strings and the app's theme applied to the views MainActivity's inflater creates, from the app's start. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class DynamicValuesTest {

    private val app = AppDriver()

    @After
    fun tearDown() = app.stop()

    @Test
    fun anInflatedViewTakesTheStringOfTheEventOpenedAfterwards() {
        app.start().acceptPolicy()
        val root = app.activity.findViewById<ViewGroup>(android.R.id.content)!!
        // Passing root with attachToRoot false gives the view the content frame's layout params
        // while returning the report itself, which addView then attaches.
        val report = app.activity.layoutInflater.inflate(ru.nashestvie.custom.R.layout.profile_report, root, false)
        root.addView(report)
        // find returns the first matching view, so this is the report's first TextView without an
        // id.
        val description = find(report) { it is TextView && it.id == View.NO_ID } as TextView
        assertEquals("", description.text.toString())

        app.openEvent().signIn()

        // takeIf turns a text that does not match yet into null, the value waitFor gets while the
        // string is still unchanged.
        assertNotNull(waitFor { description.text.toString().takeIf { it == "We will prepare a file with all data we hold about you." } })
    }

    @Test
    fun theSearchInputAndItsEmptyTextTakeTheAppsTheme() {
        app.start()
        val root = app.activity.findViewById<ViewGroup>(android.R.id.content)!!
        app.activity.layoutInflater.inflate(com.syrefen.multievent.R.layout.search_list, root, true)

        val empty = root.findViewById<TextView>(com.syrefen.multievent.R.id.emptyText)!!
        // The expected colour is the light theme's text colour with alpha 0.7 applied;
        // currentTextColor holds that whole int, alpha included.
        assertEquals(ColorUtils.withAlpha(ThemeColors.textColor(Theme.LIGHT, app.activity), 0.7f), empty.currentTextColor)
        // The input keeps its two-state background, its field tinted for the theme.
        assertTrue(root.findViewById<View>(com.syrefen.multievent.R.id.content)!!.background is TransitionDrawable)
    }

    @Test
    fun theScheduleShowsItsSelectedDayInTheEventsColour() {
        app.startToMenu().tap("Schedule")
        // The colour comes from the same repository the app reads, for event 1001 in its default
        // locale, so the check follows whatever the sample's settings give.
        val colour = runBlocking { app.get<EventSettingsRepository>().load(1001, app.get<LocaleStore>().defaultLocale(1001)).eventColor() }

        // "10" is the first day, selected on opening; "11" is unselected and must carry txt_light
        // instead.
        assertEquals(colour, (app.text("10") as TextView).currentTextColor)
        assertEquals(app.activity.getColor(ru.nashestvie.custom.R.color.txt_light), (app.text("11") as TextView).currentTextColor)
    }
}
