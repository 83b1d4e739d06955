package com.syrefen.ui.dynamic

import android.app.Application
import android.graphics.drawable.TransitionDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.theme.ThemeColors
import com.allenex.syrefen.services.app.CurrentEventStore
import com.allenex.syrefen.ui.AppUnderTest
import com.allenex.syrefen.ui.AppUnderTest.Companion.find
import com.allenex.syrefen.ui.AppUnderTest.Companion.waitFor
import com.syrefen.ColorUtils
import com.syrefen.Theme
import com.syrefen.api.EventApi
import com.syrefen.events.EventSettingsRepository
import com.syrefen.events.EventStringsRepository
import com.syrefen.events.LocaleStore
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** S10: the event's strings and the app's theme applied to the views MainActivity's inflater creates. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DynamicValuesTest {

    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var app: AppUnderTest

    @Before
    fun setUp() {
        app = AppUnderTest(AppUnderTest.sampleEvent, folder.newFolder())
        // As AppComponent starts it.
        app.get<DynamicValuesManager>().start()
    }

    @After
    fun tearDown() = app.stop()

    @Test
    fun anInflatedViewTakesTheStringOfTheEventChosenAfterwards() {
        val activity = app.launch()
        val root = activity.findViewById<ViewGroup>(android.R.id.content)!!
        val report = activity.layoutInflater.inflate(ru.nashestvie.custom.R.layout.profile_report, root, false)
        root.addView(report)
        val description = find(report) { it is TextView && it.id == View.NO_ID } as TextView
        assertEquals("", description.text.toString())

        // The event's content as its sync stores it, then the event chosen.
        runBlocking {
            val api = app.get<EventApi>()
            val path = api.getInfo("5c1d2b7e-0c2f-4d0e-9a51-00000000e001", "en").contentPath!!
            app.get<EventSettingsRepository>().save(1001, "en", api.getSettings(path))
            app.get<EventStringsRepository>().save(1001, "en", api.getStrings(path))
            app.get<LocaleStore>().selectLocale(1001, "en")
        }
        app.get<CurrentEventStore>().setCurrentEventId(1001)

        assertNotNull(waitFor { description.text.toString().takeIf { it == "We will prepare a file with all data we hold about you." } })
    }

    @Test
    fun theSearchInputAndItsEmptyTextTakeTheAppsTheme() {
        val activity = app.launch()
        val root = activity.findViewById<ViewGroup>(android.R.id.content)!!
        activity.layoutInflater.inflate(com.syrefen.multievent.R.layout.search_list, root, true)

        val empty = root.findViewById<TextView>(com.syrefen.multievent.R.id.emptyText)!!
        assertEquals(ColorUtils.withAlpha(ThemeColors.textColor(Theme.LIGHT, activity), 0.7f), empty.currentTextColor)
        // The input keeps its two-state background, its field tinted for the theme.
        assertTrue(root.findViewById<View>(com.syrefen.multievent.R.id.content)!!.background is TransitionDrawable)
    }
}
