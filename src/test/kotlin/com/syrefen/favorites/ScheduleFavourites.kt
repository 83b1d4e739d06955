/*
 * Driver extensions shared by the favourites tests. inList finds a text in a RecyclerView by
 * scrolling through it row by row. session, favouriteMark and toggleFavourite build on inList to
 * reach the favourite button on a schedule row. backToForeground moves the process lifecycle to
 * the background and back, so work tied to the foreground runs again.
 */
package com.syrefen.favorites

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import com.syrefen.ui.schedule.common.view.SessionFavoriteButton
import org.robolectric.shadows.ShadowLooper
import testing.AppDriver
import testing.AppEnvironment.find
import testing.AppEnvironment.waitFor

/** The view showing [text] in the list [listId] on screen, scrolled to as a user does. */
internal fun AppDriver.inList(listId: String, text: String): View {
    // Waits for a shown view whose id matches listId. The cast throws if that view is not a
    // RecyclerView, and a missing list fails with the screen's description.
    val list = waitFor(root) { it.isShown && it.id == id(listId) } as RecyclerView? ?: error("No list $listId:\n${describe()}")
    // Waits until the adapter has items, so the loop below does not run zero times over a list
    // that is still loading.
    waitFor { list.adapter?.itemCount?.takeIf { it > 0 } }
    // RecyclerView binds only rows near what is visible, so the loop scrolls to each position and
    // idles the main looper to lay it out before searching; the first shown match returns.
    for (position in 0 until (list.adapter?.itemCount ?: 0)) {
        list.scrollToPosition(position)
        ShadowLooper.idleMainLooper()
        find(list) { it.isShown && it is TextView && it.text.toString() == text }?.let { return it }
    }
    error("No \"$text\" in $listId:\n${describe()}")
}

/** The schedule's row of the session [title]. */
internal fun AppDriver.session(title: String) = inList("sessions_list", title)

/** The favourite mark on the schedule's row of the session [title]. */
internal fun AppDriver.favouriteMark(title: String): SessionFavoriteButton =
    generateSequence(session(title)) { it.parent as? View }
        .firstNotNullOf { row -> (row as? ViewGroup)?.let { find(it) { v -> v is SessionFavoriteButton } } } as SessionFavoriteButton

/** Taps the favourite mark of the session [title] in the schedule. */
internal fun AppDriver.toggleFavourite(title: String) = tap(favouriteMark(title))

/** The app goes to the background and comes back to the foreground (its foreground services restart). */
internal fun AppDriver.backToForeground() {
    // The cast relies on the process lifecycle being a LifecycleRegistry, whose state can be set
    // by hand.
    val process = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
    // CREATED is the state a process reaches when it leaves the foreground; settling after each
    // step lets observers see each change on its own.
    process.currentState = Lifecycle.State.CREATED
    settle()
    process.currentState = Lifecycle.State.RESUMED
    settle()
}
