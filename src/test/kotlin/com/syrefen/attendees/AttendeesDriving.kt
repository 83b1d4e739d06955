/*
 * Adds steps to AppDriver for the attendee and meeting screens. Rows, texts and dialogs are found
 * by what they show, polling with waitFor and failing with describe()'s account of the screen.
 * Where a view keeps what the tests need in private fields, the helpers read those fields by
 * reflection: AttendeeInfoView's firstName and lastName, and OptionsMenuView's popupMenu. Renaming
 * those fields breaks these steps.
 */
package com.syrefen.attendees

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import com.allenex.syrefen.services.app.CurrentEventStore
import com.allenex.syrefen.ui.common.options.OptionsMenuView
import com.allenex.syrefen.ui.common.widget.AttendeeInfoView
import com.syrefen.attendees.ui.pager.common.MeetingsTimeAlertUseCase
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import testing.AppDriver
import testing.AppEnvironment.find
import testing.AppEnvironment.waitFor

/** What the attendees' and meetings' tests do on the app's screens, beyond AppDriver's own steps. */

/** The view showing [text] on the screen, or the failure telling what the screen shows. */
fun AppDriver.shows(text: String): View = text(text) ?: error("No view shows \"$text\":\n${describe()}")

/** The list row (a custom-drawn AttendeeInfoView) showing the person named [name], once the screen shows it. */
fun AppDriver.person(name: String): View? = waitFor(root) { it.isShown && it is AttendeeInfoView && it.names() == name }

/**
 * person already waits for the row; a null here fails with the screen's description.
 */
fun AppDriver.tapPerson(name: String) = tap(person(name) ?: error("No row shows \"$name\":\n${describe()}"))

/** The names the rows on the screen show, in order. */
fun AppDriver.people(): List<String> {
    val rows = mutableListOf<String>()
    fun walk(v: View) {
        // A hidden view ends the walk for its whole subtree, so rows on screens behind the current
        // one are not counted.
        if (!v.isShown) return
        if (v is AttendeeInfoView) rows += v.names()
        // Children are visited by index, so names come out in layout order, depth first.
        if (v is android.view.ViewGroup) (0 until v.childCount).forEach { walk(v.getChildAt(it)) }
    }
    walk(root)
    return rows
}

/**
 * A null part is dropped, so a row with only a first name gives that name alone, and a row with
 * neither gives an empty string.
 */
private fun AttendeeInfoView.names() = listOf("firstName", "lastName").mapNotNull { field ->
    AttendeeInfoView::class.java.getDeclaredField(field).apply { isAccessible = true }.get(this) as String?
}.joinToString(" ")

/**
 * The menu's Attendees entry. As it opens, the screen asks the app's rule (MeetingsTimeAlertUseCase, in the
 * background) whether to offer setting the meeting time; asked here first, the rule tells whether the offer is
 * due, and an offer that comes is put off. The steps go on whether or not it comes.
 */
fun AppDriver.openAttendees(): AppDriver {
    val eventId = get<CurrentEventStore>().getCurrentEventId()
    val offered = runBlocking { get<MeetingsTimeAlertUseCase>().shouldShowMeetingsTimeAlert(eventId) }
    tap("Attendees")
    // A null from waitFor is ignored, so Later is tapped only when the offer's dialog actually
    // appeared.
    if (offered) waitFor { dialogShowing("Later") }?.let(::tap)
    return this
}

/** Types [query] into the search screen's field. */
fun AppDriver.search(query: String) {
    // The first shown EditText on the screen is taken as the search field.
    val field = waitFor(root) { it.isShown && it is EditText } as EditText? ?: error("No search field:\n${describe()}")
    // The query is set in one step rather than typed, and settle lets the search results arrive.
    field.setText(query)
    settle()
}

/** Taps the button or item showing [text] in a dialog on screen. */
fun AppDriver.answer(text: String) = tap(waitFor { dialogShowing(text) } ?: error("No dialog shows \"$text\":\n${describe()}"))

/** The view showing [text] in a dialog on screen, the latest dialog's first. */
private fun dialogShowing(text: String): View? = ShadowDialog.getShownDialogs().filter { it.isShowing }.asReversed()
    .firstNotNullOfOrNull { dialog -> dialog.window?.decorView?.let { find(it) { v -> v.isShown && v is TextView && v.text.toString() == text } } }

/** Picks [title] in the options menu that [menu] (an options button on the screen) opens. */
fun AppDriver.chooseOption(title: String, menu: OptionsMenuView = screen(OptionsMenuView::class.java)!!) {
    val popup = openOptions(menu) ?: error("No options menu opened:\n${describe()}")
    // The title must match exactly, and the error lists every title the menu holds.
    val item = (0 until popup.menu.size()).map { popup.menu.getItem(it) }.firstOrNull { it.title.toString() == title }
        ?: error("No option \"$title\" among ${(0 until popup.menu.size()).map { popup.menu.getItem(it).title }}")
    // The item's action runs without a tap on the popup, and settle lets what it starts finish.
    popup.menu.performIdentifierAction(item.itemId, 0)
    settle()
}

/** The texts of the options menu [menu] opens (closed again). */
fun AppDriver.options(menu: OptionsMenuView = screen(OptionsMenuView::class.java)!!): List<String> {
    // A button that opens no popup gives an empty list rather than a failure.
    val popup = openOptions(menu) ?: return emptyList()
    // The popup is dismissed after its titles are read, so it does not cover the screen for later
    // steps.
    return (0 until popup.menu.size()).map { popup.menu.getItem(it).title.toString() }.also { popup.dismiss() }
}

/** Taps the options button [menu] and gives the popup menu it opened (the view keeps it in a private field). */
private fun AppDriver.openOptions(menu: OptionsMenuView): PopupMenu? {
    val field = OptionsMenuView::class.java.getDeclaredField("popupMenu").apply { isAccessible = true }
    // Clearing the field before the tap means the value read afterwards can only be a popup this
    // tap created.
    field.set(menu, null)
    tap(menu)
    return field.get(menu) as PopupMenu?
}

/** The first text view on the screen whose text holds [part]. */
fun AppDriver.showsPart(part: String): View =
    waitFor(root) { it.isShown && it is TextView && it.text.toString().contains(part) } ?: error("No view shows \"$part\":\n${describe()}")

/** Five minutes pass with the app in the foreground (its content sync runs every five minutes). */
fun AppDriver.fiveMinutesLater() {
    // Advances the main looper's clock by five minutes and runs every task that falls due.
    ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES)
    settle()
}

/** The system's back key. */
fun AppDriver.back() {
    // Calls onBackPressed directly rather than sending a key event, and settle lets the navigation
    // finish.
    activity.onBackPressed()
    settle()
}
