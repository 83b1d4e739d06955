/*
 * Drives the app under Robolectric from its start through the menu's Schedule entry, and checks
 * the schedule screens by the texts and views they show. Most tests use the lazily built [app]
 * over the bundled sample event. Others build a driver with appOver, which copies the sample into
 * a temporary folder and rewrites one JSON file before the app starts. Each driver built here is
 * stored in [driver], so tearDown stops the one the test made. The helpers shown, notShown and
 * frames wrap the driver's lookups and settling; the assertions read the view tree, the app's own
 * objects obtained through get, and the shadow of the download manager.
 */
package com.syrefen.ui.schedule

import android.app.DownloadManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.syrefen.domain.ScheduleToggle
import com.syrefen.favorites.backToForeground
import com.syrefen.ui.schedule.common.view.SessionFavoriteButton
import com.syrefen.ui.schedule.endless.sessions.EndlessScheduleSessionsView
import com.syrefen.ui.schedule.endless.sessions.calendar.EndlessScheduleCalendarView
import com.syrefen.ui.schedule.favorites.FavoriteScheduleView
import com.syrefen.ui.schedule.modal.ModalScheduleView
import com.syrefen.ui.schedule.regular.RegularScheduleView
import com.syrefen.ui.schedule.search.SearchScheduleView
import com.syrefen.ui.schedule.tags.TagsSelectionView
import com.syrefen.ui.schedule.tags.button.ScheduleFilterView
import com.syrefen.ui.session.SessionDetailsView
import com.syrefen.ui.view.SearchInputView
import flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowDialog
import testing.AppDriver
import testing.AppEnvironment.find
import testing.AppEnvironment.waitFor
import java.io.File
import java.net.URL

/**
 * The sample event's schedule and sessions, from the app's start: the menu's Schedule entry, then
 * what a visitor taps on the screens. A tall screen shows each list whole.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
@Config(qualifiers = "w360dp-h1600dp")
class ScheduleTest {

    /**
     * A fresh folder for each test, deleted after it. appOver copies the sample into its "event"
     * subfolder, and theScheduleClosesWhenTurnedOff later edits the files at that same path.
     */
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * The sample event's folder, tried from the two working directories the tests may run from.
     * first throws NoSuchElementException when neither path is a directory.
     */
    private val sample = listOf(File("stubs/sample-event"), File("../../stubs/sample-event")).first { it.isDirectory }

    /**
     * Holds the driver the test started, however it was built, so tearDown can stop it. It stays
     * null in a test that builds no driver.
     */
    private var driver: AppDriver? = null

    /**
     * Built only on first use, so a test that builds its driver with appOver never starts this
     * default one as well.
     */
    private val app by lazy { AppDriver().also { driver = it } }

    @After
    fun tearDown() {
        // The null check skips tests that built no driver.
        driver?.stop()
    }

    /**
     * Returns the same driver so a test can chain its next step, as in openSchedule().tap("11").
     */
    private fun AppDriver.openSchedule(): AppDriver {
        startToMenu()
        tap("Schedule")
        return this
    }

    /** The texts, each shown under [under] (the screen unless given). */
    private fun AppDriver.shown(vararg texts: String, under: View? = null) = texts.forEach { text ->
        val view = waitFor { find(under ?: root) { it.isShown && it is TextView && it.text.toString().trim() == text } }
        // The lookup trims the view's text, so a label with surrounding whitespace still matches.
        // A null from waitFor fails with the describe() dump of the screen in the message.
        assertNotNull("\"$text\" not shown:\n${describe()}", view)
    }

    /**
     * Checked once, without waitFor, so it only shows the text is absent at this moment. Callers
     * run it after a shown or a settle.
     */
    private fun AppDriver.notShown(text: String, under: View? = null) =
        assertNull("\"$text\" shown:\n${describe()}", find(under ?: root) { it.isShown && it is TextView && it.text.toString().trim() == text })

    /** The screen drawn as the device's frames draw it, so the pager's scroll to a tapped tab runs to its end. */
    private fun AppDriver.frames() {
        // The bitmap only gives draw a target the size of the root; its pixels are never read.
        val canvas = Canvas(Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888))
        // Draws and settles in turn three times, so each pass can act on what the previous one
        // posted.
        repeat(3) {
            root.draw(canvas)
            settle()
        }
    }

    @Test
    fun theScheduleShowsTheFirstDaysSessionsAndTheSecondDayOnItsTap() {
        app.openSchedule()
        // The unedited sample opens the regular schedule, not the club one.
        assertNotNull(app.screen(RegularScheduleView::class.java))
        app.shown("Opening keynote", "On computable numbers", "Coffee break")

        // Taps the tab labelled 11; afterwards the first day's keynote must no longer be in view.
        app.tap("11")

        app.shown("Compilers for everyone", "Speed networking")
        app.notShown("Opening keynote")
    }

    /** The app over a copy of the sample event that [edit] changes (its file, as JSON). */
    private fun appOver(file: String, edit: JsonObject.() -> Unit): AppDriver {
        val data = folder.newFolder("event")
        // copyRecursively puts the sample's contents directly into the fresh "event" folder, so
        // file names resolve as they do in the sample.
        sample.copyRecursively(data)
        // The edit runs on the parsed root object before it is written back. An empty edit just
        // rewrites the same content.
        val json = JsonParser.parseString(File(data, file).readText()).asJsonObject.apply(edit)
        // Written back compactly by a default Gson; only the content matters to the app, not the
        // original layout.
        File(data, file).writeText(GsonBuilder().create().toJson(json))
        // Registering the driver lets tearDown stop it, and the lazy [app] stays unbuilt.
        return AppDriver(data).also { driver = it }
    }

    /** The app over the sample event with its schedule a club one. */
    private fun clubApp() = appOver("EventSettings.json") {
        // single throws unless exactly one component has the id "schedule", so a changed sample
        // fails here rather than later in the test.
        getAsJsonArray("components").map { it.asJsonObject }.single { it["id"].asString == "schedule" }
            .getAsJsonObject("settings").addProperty("club", true)
    }

    @Test
    fun theClubScheduleListsEverySessionAndTheSponsor() {
        val club = clubApp()

        club.openSchedule()

        // Fails with the screen dump when the club setting did not switch the schedule to its
        // endless view.
        val sessions = club.screen(EndlessScheduleSessionsView::class.java) ?: error("No club schedule:\n${club.describe()}")
        club.shown("Opening keynote", "On computable numbers", "Coffee break", "Compilers for everyone", "Speed networking", "Our sponsor", under = sessions)
    }

    /**
     * This test's short screen overrides the class's tall one. The club list is then longer than
     * the screen, so scrolling moves its first sessions out of view.
     */
    @Test
    @Config(qualifiers = "w360dp-h320dp")
    fun theClubSchedulesCalendarOpensFromTheMonthAndAPickedDateShowsItsSessions() {
        val club = clubApp()
        club.openSchedule()
        // Scrolled to its end, as a user does: the first day left on the list is the calendar's month.
        val list = club.screen(EndlessScheduleSessionsView::class.java)!!.let { find(it) { v -> v is RecyclerView } } as RecyclerView
        // The whole scroll range is more than the distance left to scroll, so the list stops at
        // its end.
        list.scrollBy(0, list.computeVerticalScrollRange())
        club.settle()
        // The keynote being out of view shows the scroll took effect before the calendar is
        // opened.
        club.notShown("Opening keynote")
        club.tapId("month_view")
        // The calendar opens in a dialog, so it is searched for in the latest dialog's window
        // rather than in the activity's root.
        val calendar = ShadowDialog.getLatestDialog()?.window?.decorView?.let { find(it) { v -> v is EndlessScheduleCalendarView } }
            ?: error("No calendar:\n${club.describe()}")

        // The day label "10" is matched exactly, without trim. The keynote showing afterwards
        // means the list moved back to that date.
        club.tap(waitFor(calendar) { it.isShown && it is TextView && it.text.toString() == "10" } ?: error("No 10th in the calendar"))
        // Lets the list's scroll to the picked date run to its end before the check.
        club.frames()

        club.shown("Opening keynote")
    }

    /** The schedule open on [app] (over the copy in "event"), the event then turns its schedule off on the server: the app leaves it. */
    private fun theScheduleClosesWhenTurnedOff(app: AppDriver, schedule: Class<out View>) {
        app.openSchedule()
        assertNotNull(app.screen(schedule))
        // The same copy that appOver wrote under "event", edited in place while the app is
        // running.
        val settings = File(folder.root, "event/EventSettings.json")
        val json = JsonParser.parseString(settings.readText()).asJsonObject
        // Removing the schedule component is how the event turns its schedule off.
        json.getAsJsonArray("components").removeAll { it.asJsonObject["id"].asString == "schedule" }
        settings.writeText(json.toString())
        // Replaces ConferenceInfo.json with only a dataVersion. The test relies on the app
        // reacting to this file when it returns to the foreground.
        File(folder.root, "event/ConferenceInfo.json").writeText("""{"dataVersion": "2031-01-01T00:00:00Z"}""")

        app.backToForeground()

        // waitFor needs a non-null value to stop, so the lambda turns "no shown view of the
        // schedule's class" into true and anything else into null.
        assertNotNull("The schedule stayed open:\n${app.describe()}", waitFor { if (find(app.root) { schedule.isInstance(it) && it.isShown } == null) true else null })
    }

    @Test
    fun theScheduleClosesWhenTheEventTurnsItOff() = theScheduleClosesWhenTurnedOff(appOver("EventSettings.json") {}, RegularScheduleView::class.java)

    @Test
    fun theClubScheduleClosesWhenTheEventTurnsItOff() = theScheduleClosesWhenTurnedOff(clubApp(), EndlessScheduleSessionsView::class.java)

    @Test
    fun searchFindsTheSessionsWhoseTitleHoldsTheWords() {
        // The filters button opens the search input, and the EditText is then found inside the
        // SearchInputView.
        app.openSchedule().tapId("schedule_filters")
        val input = app.screen(SearchInputView::class.java) ?: error("No search:\n${app.describe()}")
        (find(input) { it is EditText } as EditText).setText("comp")
        // The query is entered with setText rather than key events; settle lets the search run
        // before the results are read.
        app.settle()

        val results = app.screen(SearchScheduleView::class.java)!!
        app.shown("On computable numbers", "Compilers for everyone", under = results)
        app.notShown("Opening keynote", results)
        // A found session's row reads: its title against the row's own background.
        assertTrue(app.contrast(find(results) { it is TextView && it.text.toString() == "Compilers for everyone" } as TextView) >= 4.5)
    }

    @Test
    fun aFavouriteSessionIsKeptAndListedInTheFavouritesTab() {
        app.openSchedule().tap("11")
        // The title's parent is taken as the row, so the favourite button is looked for among that
        // session's views only.
        val row = app.text("Compilers for everyone")!!.parent as View

        app.tap(find(row) { it is SessionFavoriteButton }!!)
        app.tap("Favourites")
        // Without frames, the pager could still be on the previous tab when the Favourites view is
        // searched.
        app.frames()

        val favourites = app.screen(FavoriteScheduleView::class.java)!!
        app.shown("Compilers for everyone", under = favourites)
        app.notShown("Speed networking", favourites)
        // Checks the stored toggle through the app's own object as well as on screen. first()
        // takes the flow's current value, and runBlocking waits for it on the test thread.
        assertEquals(true, runBlocking { app.get<ScheduleToggle>().observeEnabled(1001, 4).first() })
    }

    @Test
    fun theTagFilterLeavesTheChosenTagsSessions() {
        app.openSchedule()
        // The action button inside the filter view, matched by resource id, opens the tag
        // selection.
        app.tap(find(app.screen(ScheduleFilterView::class.java)!!) { it.id == app.id("action_button") }!!)
        assertNotNull(app.screen(TagsSelectionView::class.java))

        app.tap("Programming")
        // This action_button belongs to the tag selection screen; tapId finds it on the whole
        // screen.
        app.tapId("action_button")

        // Applying the tag returns to the regular schedule, which now lists only the sessions that
        // carry the chosen tag.
        assertNotNull(app.screen(RegularScheduleView::class.java))
        app.shown("On computable numbers")
        app.notShown("Opening keynote")
    }

    @Test
    fun aSessionsTagAndItsPlaceWithoutAMapOpenTheirSchedules() {
        // Hall B on no map: its session's place opens the schedule of the place (one on a map opens the map).
        val app = appOver("UpdatedContent.json") {
            // Removing Map and Pin leaves Hall B on no map. single fails unless exactly one
            // location is named Hall B.
            getAsJsonArray("locations").map { it.asJsonObject }.single { it["Name"].asString == "Hall B" }.apply { remove("Map"); remove("Pin") }
        }
        app.openSchedule().tap("Opening keynote")
        // Tapping the session's Keynote tag opens, as a modal, the schedule of that tag's sessions
        // only.
        app.tap("Keynote")
        app.shown("Opening keynote", under = app.screen(ModalScheduleView::class.java))
        app.notShown("On computable numbers")

        // Two goBack calls leave the tag's schedule and then the session, returning to the
        // schedule list before the next day's tab is tapped.
        Flow.get(app.activity).goBack()
        Flow.get(app.activity).goBack()
        app.settle()
        app.tap("11")
        app.tap("Compilers for everyone")
        app.tap("Hall B")

        app.shown("Compilers for everyone", under = app.screen(ModalScheduleView::class.java))
        app.notShown("Speed networking")
    }

    @Test
    fun aSessionsInfoTabShowsItsPlaceTagAndAttachmentWhichDownloadsOnce() {
        app.openSchedule().tap("Opening keynote")
        assertNotNull(app.screen(SessionDetailsView::class.java))
        app.shown("Hall A", "Keynote", "Agenda")

        app.tap("Agenda")
        // The activity's DownloadManager; its Robolectric shadow records each enqueued request.
        val manager = app.activity.getSystemService(DownloadManager::class.java)!!
        val downloads = shadowOf(manager)
        // While the count is zero, takeIf gives null and waitFor keeps waiting; it stops at the
        // first enqueued request.
        waitFor { downloads.requestCount.takeIf { it > 0 } }
        // A second tap while the file is on its way starts nothing new.
        app.tap("Agenda")

        assertEquals(1, downloads.requestCount)
        // use closes the cursor afterwards. moveToFirst needs a row, and the count of 1 checked
        // above guarantees one.
        val id = manager.query(DownloadManager.Query()).use { it.moveToFirst(); it.getLong(it.getColumnIndexOrThrow(DownloadManager.COLUMN_ID)) }
        val request = shadowOf(downloads.getRequest(id))
        assertEquals("Agenda", request.title)
        // The request points at the test server, and fetching its URL returns the same text as the
        // sample's files/agenda.txt, so the attachment served is the sample's own file.
        assertTrue(request.uri.toString().startsWith(app.server.baseUrl))
        assertEquals(File(sample, "files/agenda.txt").readText(), URL(request.uri.toString()).readText())
    }
}
