/*
 * Walks the app through its main screens and checks the geometry of their views in window
 * coordinates. fits waits until a view lies in the window with a size. apart asserts that no two
 * rectangles intersect, inOneRow that two vertical bands overlap, and above that one view ends at
 * or over another's top. shown waits for a visible view by id name anywhere on screen, and inView
 * finds one under a given parent. name labels failures by the view's text, its resource entry name
 * or its class.
 */
package com.allenex.syrefen.ui

import android.content.Intent
import android.graphics.Rect
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.contextutil.dialIntent
import app.contextutil.smsIntent
import com.allenex.syrefen.ui.common.widget.AttendeeItemView
import com.syrefen.attendees.back
import com.syrefen.attendees.details.appsHandle
import com.syrefen.attendees.openAttendees
import com.syrefen.attendees.person
import com.syrefen.attendees.search
import com.syrefen.attendees.shows
import com.syrefen.attendees.tapPerson
import com.syrefen.meetings.invitedByAlan
import com.syrefen.menu.MenuView
import com.syrefen.multievent.ui.list.EventItemView
import com.syrefen.ui.schedule.common.view.regular.RegularScheduleEventView
import com.syrefen.ui.schedule.common.view.regular.RegularScheduleReportView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowDialog
import testing.AppDriver
import testing.AppEnvironment.find
import testing.AppEnvironment.waitFor

/**
 * The screens of the jobs in a small phone's window (Robolectric's default device, 320x470 dp), from the app's
 * start: each screen's content and controls have a size and lie inside the window, rows are laid out as rows and
 * their parts are not drawn over each other, the sign-in screens' toolbar is at their top. Text is measured as on a
 * device (native graphics).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyLoad.ON)
class ScreensFitTheWindowTest {

    private val app = AppDriver()

    @After
    fun tearDown() = app.stop()

    @Test
    fun theCatalogueTheEventTheSignInAndTheMenuShowTheirControls() {
        app.start().acceptPolicy()
        // The first TextView under the frame view is taken as the search bar, and its hint
        // confirms that.
        val searchBar = find(shown("frame")) { it is TextView } as TextView? ?: error("The search bar shows nothing")
        assertEquals("Event name or code", searchBar.hint.toString())
        // The event row's image must fit as well, not only the search bar.
        fits(searchBar, inView(app.screen(EventItemView::class.java)!!, "image"))

        app.tap("Sample Conference 2030")
        fits(app.shows("Open"), app.shows("Register"))
        app.tap("Open")
        app.tapId("confirm_button")
        // The toolbar's bottom must be at or above the top of the e-mail field.
        above(shown("toolbar"), shown("social_email_input"))
        app.type("social_email_input", "Lovelace")
        app.tapId("submit_button")
        fits(app.shows("Ada Lovelace"), shown("primary_button"))

        app.tap("Ada Lovelace")
        fits(shown("pin_edit_text"), shown("confirm_button"), shown("footer"))
        above(shown("toolbar"), shown("title"))
        // The PIN typed is the one the test server recorded for this address, and waitFor polls
        // until it exists.
        app.type("pin_edit_text", waitFor { app.server.pinSentTo("ada@example.org") }!!)
        app.screen(MenuView::class.java) ?: error("No menu:\n${app.describe()}")
        // Each menu entry is found by its text, and the spread passes them all to fits' vararg.
        fits(*listOf("Schedule", "Speakers", "Attendees", "Meetings", "Chats", "Maps", "My profile", "Leave the event").map(app::shows).toTypedArray())
    }

    @Test
    fun scheduleRowsAndASessionsPartsLieApart() {
        app.startToMenu().tap("Schedule")
        fits(inView(shown("speakers_list"), "message_text"))
        // Walks up the parents of the title text to the enclosing report view, so the ids below
        // are looked up within that one row.
        val keynote = generateSequence(app.shows("Opening keynote")) { it.parent as? View }.first { it is RegularScheduleReportView }
        apart(inView(keynote, "title"), inView(keynote, "report_title"), inView(keynote, "time"))
        // Switches to the tab labelled 11, which holds the networking session; the tab labelled 10
        // is restored after.
        app.tap("11")
        val networking = generateSequence(app.shows("Speed networking")) { it.parent as? View }.first { it is RegularScheduleEventView }
        val (title, box) = listOf(inView(networking, "title"), inView(networking, "favorite_button"))
        apart(title, box)
        // The title and the favourite button must share a height band as well as not overlap.
        inOneRow(title, box)
        app.tap("10")

        // The pager only scrolls to the tab as it is drawn, so the empty tab's words are checked in their page.
        app.tap("Favourites")
        val empty = app.shows("No favourite sessions")
        assertTrue(empty.width > 0 && empty.height > 0)
        app.tap("Schedule")
        app.tap("Opening keynote")
        fits(app.shows("Info"), app.shows("Questions"), app.shows("Agenda"))
        // The agenda heading, the file's size label and the description must not overlap.
        apart(app.shows("Agenda"), app.shows("TXT, 54 B"), app.shows("Why programs matter."))

        app.tap("Questions")
        val form = listOf(shown("image"), shown("input_icon"))
        fits(*form.toTypedArray())
        // Both images must have a drawable, not only a size.
        assertTrue(form.all { (it as ImageView).drawable != null })
        app.type("input", "Will the slides be shared?")
        app.tapId("input_icon")
        // The question's text sits directly in its row, so the count and background are looked up
        // in that parent.
        val question = app.shows("Will the slides be shared?").parent as View
        fits(inView(question, "count_text"), inView(question, "background"))
    }

    @Test
    fun peopleChatsAndFreeTimeShowTheirRows() {
        app.startToMenu().openAttendees()
        val names = app.person("Alan Turing") ?: error("No row shows Alan Turing:\n${app.describe()}")
        val alan = generateSequence(names) { it.parent as? View }.first { it is AttendeeItemView }
        val photo = inView(alan, "photo_id")
        fits(photo, names, inView(alan, "select_box_id"))
        // The photo and the names must sit side by side.
        inOneRow(photo, names)

        app.back()
        app.tap("Chats")
        app.tap("Speakers' room")
        fits(shown("input_field"), shown("send_fab"))

        app.back()
        // Two back presses leave the chat, then the chat list, before Meetings is tapped.
        app.back()
        app.tap("Meetings")
        app.tap("Set my free time")
        val day = app.shows("10")
        fits(day, app.shows("9:00 AM–6:00 PM"), app.shows("Save"))
        assertTrue(app.contrast(day as TextView) >= 4.5)
    }

    @Test
    fun thePhoneSheetAndTheMeetingDateScreenShowTheirControls() {
        // Alan's invitation takes Ada's first slot, so the date screen offers to show the unavailable times.
        app.invitedByAlan()
        val phone = "+44 1632 960102"
        // Dial and SMS intents for this number are set up for the attendee's phone sheet to offer.
        appsHandle(dialIntent(phone), smsIntent(phone))
        app.openAttendees().tapPerson("Alan Turing")
        // The phone is the Info tab's last row, below a small window.
        (shown("list") as RecyclerView).run { scrollToPosition(adapter!!.itemCount - 1) }
        // settle lets the scroll and layout finish before the phone row is tapped.
        app.settle()
        app.tap(phone)
        // The sheet is a dialog in its own window, so its rows are searched in that window's decor
        // view, not in app.root.
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView
        val rows = listOf("Add to contacts", "Call", "Send SMS").map { text -> find(sheet) { it.isShown && it is TextView && it.text.toString() == text } ?: error("No row $text") }
        fits(*rows.toTypedArray())
        // zipWithNext checks the rows in the listed order: Add to contacts above Call, and Call
        // above Send SMS.
        rows.zipWithNext { a, b -> above(a, b) }
        app.tap(rows[1])
        // The dial intent's data is "tel:" followed by the number exactly as shown, spaces
        // included.
        assertEquals(Intent.ACTION_DIAL to "tel:$phone", shadowOf(app.activity).nextStartedActivity.let { it.action to it.data.toString() })

        app.back()
        app.tapId("search")
        // A lower-case part of the surname is enough to find Ivan Petrov.
        app.search("petrov")
        app.tapPerson("Ivan Petrov")
        app.tap("Meeting")
        app.tap("Arrange a meeting")
        app.tapId("date_item")
        fits(shown("day_view"), shown("time_view"), app.shows("Done"), app.shows("Show unavailable dates"))
        // Done closes the screen; the invitation shows the slot the wheels stood at.
        app.tap("Done")
        // shows fails when the text is missing, so this line checks the chosen slot.
        app.shows("Monday, 10 June, 9:30 AM")
    }

    /**
     * Only a shown view counts, so a view with the same id on a hidden screen behind is skipped.
     */
    private fun shown(id: String): View = waitFor(app.root) { it.id == app.id(id) && it.isShown } ?: error("No view $id:\n${app.describe()}")

    /**
     * No waiting and no visibility check, unlike shown: any view with the id under parent will do.
     */
    private fun inView(parent: View, id: String): View = find(parent) { it.id == app.id(id) } ?: error("No view $id in $parent")

    /** Each of [views] comes to lie inside the window with a size (a pager may still be scrolling to it). */
    private fun fits(vararg views: View) = views.forEach { view ->
        assertNotNull("${name(view)} lies outside the window or has no size: ${rect(view)}\n${app.describe()}", waitFor { view.takeIf(app::inWindow) })
    }

    /**
     * Each pair is checked once, with view i compared only to later views, so three views make
     * three checks.
     */
    private fun apart(vararg views: View) = views.forEachIndexed { i, a ->
        views.drop(i + 1).forEach { b -> assertFalse("${name(a)} is drawn over ${name(b)}", Rect.intersects(rect(a), rect(b))) }
    }

    /** [a] and [b] share a height band: they sit side by side in one row. */
    private fun inOneRow(a: View, b: View) =
        assertTrue("${name(a)} and ${name(b)} are not in one row", rect(a).top < rect(b).bottom && rect(b).top < rect(a).bottom)

    /**
     * Touching passes because the check is <=, so a bottom of 100 and a top of 100 count as above.
     */
    private fun above(top: View, vararg views: View) = views.forEach { view ->
        assertTrue("${name(top)} lies below the top of ${name(view)}", rect(top).bottom <= rect(view).top)
    }

    /**
     * The position in the window plus the view's size gives the rectangle. For example, a 50x20
     * view at (10, 30) gives Rect(10, 30, 60, 50). Window coordinates make views under different
     * parents comparable.
     */
    private fun rect(view: View) = IntArray(2).also(view::getLocationInWindow).let { Rect(it[0], it[1], it[0] + view.width, it[1] + view.height) }

    /**
     * Text views are named by their quoted text. Other views use their resource entry name, and
     * when the id has none, getResourceEntryName throws and the class's simple name is used.
     */
    private fun name(view: View) = (view as? TextView)?.text?.toString()?.let { "\"$it\"" }
        ?: runCatching { view.resources.getResourceEntryName(view.id) }.getOrDefault(view.javaClass.simpleName)
}
