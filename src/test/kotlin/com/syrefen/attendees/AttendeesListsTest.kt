/*
 * Walks the attendees and speakers screens from the menu and checks several behaviours. It checks
 * listed names in order, search with and without hits, and a favourite going through to the
 * favourites API and tab. It also checks that a row whose last name is null still draws, and that
 * the error and retry views appear once the server is stopped. waitFor polls a block until it
 * gives a non-null value, and the tests return null from takeIf until the expected state holds.
 * One test swaps in a driver over an edited copy of the sample event, which is why app is a var.
 */
package com.syrefen.attendees

import com.syrefen.api.FavoritesApi
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.widget.CheckBox
import android.widget.TextView
import com.syrefen.attendees.ui.details.AttendeeDetailsView
import com.syrefen.attendees.ui.pager.common.AttendeesView
import com.syrefen.attendees.ui.search.AttendeesSearchView
import java.io.File
import java.nio.file.Files
import java.util.Date
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import testing.AppDriver
import testing.AppEnvironment
import testing.AppEnvironment.find
import testing.AppEnvironment.waitFor

/** The attendees and speakers of the stand-in server's event, from the menu of the app's start. */
@RunWith(RobolectricTestRunner::class)
// A tall screen shows every row of the lists.
@Config(qualifiers = "w360dp-h2000dp")
@LazyApplication(LazyLoad.ON)
class AttendeesListsTest {

    /**
     * Replaced by the single-first-name test with a driver over edited event data; tearDown stops
     * whichever driver is current at the end.
     */
    private var app = AppDriver()

    @After
    fun tearDown() = app.stop()

    @Test
    fun attendeesAreListedWithAnEmptyFavouritesTab() {
        app.startToMenu().openAttendees()

        val everyone = listOf("Grace Hopper", "Ada Lovelace", "Olga Organiser", "Ivan Petrov", "Maria Silva", "Alan Turing")
        // waitFor yields the list only once it equals the expected one; if it never does, the
        // elvis reads the screen again, so the failure message shows what was really listed.
        assertEquals(everyone, waitFor { app.people().takeIf { it == everyone } } ?: app.people())
        app.tap("Favourites")
        app.shows("No favourite attendees")
    }

    @Test
    fun speakersAreListedAndSearchedByName() {
        app.startToMenu().tap("Speakers")
        val speakers = listOf("Grace Hopper", "Ada Lovelace", "Alan Turing")
        assertEquals(speakers, waitFor { app.people().takeIf { it == speakers } } ?: app.people())

        app.tapId("search")
        app.search("hop")

        assertNotNull(app.screen(AttendeesSearchView::class.java))
        assertEquals(listOf("Grace Hopper"), waitFor { app.people().takeIf { it.isNotEmpty() } })
    }

    @Test
    fun attendeesAreSearchedByNameAndAFoundOneOpens() {
        app.startToMenu().openAttendees().tapId("search")

        app.search("nobody here")
        app.shows(app.activity.getString(AttendeeMeetingStrings.searchNoResults))

        app.search("petrov")
        app.tapPerson("Ivan Petrov")
        assertNotNull(app.screen(AttendeeDetailsView::class.java))
    }

    @Test
    fun aFavouriteAttendeeReachesTheServerAndTheFavouritesTab() {
        app.startToMenu().openAttendees().tapPerson("Alan Turing")
        app.tap("Favourite")
        // The star shows its checked state.
        assertTrue((app.text("Favourite") as CheckBox).isChecked)
        // The favourites sync runs every five minutes while the app is in the foreground.
        app.fiveMinutesLater()

        val api = app.get<FavoritesApi>()
        // 102 is Alan Turing's attendee id in this data, and Date(0) asks for every change since
        // the epoch, so any create for him counts; takeIf turns false into null so waitFor keeps
        // polling.
        assertTrue(waitFor { runBlocking { api.getFavorites(Date(0)) }.creates.any { it.entityId == 102L }.takeIf { it } } == true)
        app.back()
        app.tap("Favourites")
        // Filtering to Alan alone keeps the check about him, whatever other rows the tab may show.
        assertEquals(listOf("Alan Turing"), waitFor { app.people().takeIf { "Alan Turing" in it } }?.filter { it == "Alan Turing" })
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun anAttendeeWithOnlyAFirstNameIsDrawnInTheList() {
        val data = Files.createTempDirectory("event").toFile()
        AppEnvironment.sampleEvent.copyRecursively(data)
        val attendees = File(data, "attendees.json")
        // Edits the copied JSON text so that Maria Silva's last name becomes null; the sample
        // directory itself is left untouched.
        attendees.writeText(attendees.readText().replace("\"lastName\": \"Silva\"", "\"lastName\": null"))
        app = AppDriver(data)
        app.startToMenu().openAttendees()

        val row = app.person("Maria") ?: error("No row of Maria:\n${app.describe()}")
        // The row is drawn into an ARGB bitmap of its own size; under NATIVE graphics real pixels
        // are produced, so a row that draws nothing leaves every pixel at alpha 0.
        val drawn = Bitmap.createBitmap(row.width, row.height, Bitmap.Config.ARGB_8888).also { row.draw(Canvas(it)) }
        val pixels = IntArray(drawn.width * drawn.height).also { drawn.getPixels(it, 0, drawn.width, 0, 0, drawn.width, drawn.height) }
        assertTrue("Maria's row is blank", pixels.any { Color.alpha(it) != 0 })
    }

    @Test
    fun theListShowsTheErrorWhenTheServerIsUnreachable() {
        app.startToMenu()
        // The server stops only after the menu is shown, so start-up succeeds and only the
        // attendees load meets the dead server.
        app.server.stop()
        app.tap("Attendees")

        val all = app.screen(AttendeesView::class.java)!!
        assertNotNull(waitFor { find(all) { it.isShown && it.id == app.id("error_text") && (it as TextView).text.isNotBlank() } })
        assertNotNull(find(all) { it.isShown && it.id == app.id("retry_view") })
    }
}
