/*
 * Creates, caches and discards views for navigation keys and chooses how each traversal is
 * animated between a menu container and a content container. runTransition sets menu and
 * background visibility, then runs one Transition with a context that points back here, so the
 * transition calls getView for views and removeUnusedViews to prune. The views map is the shared
 * state: getView fills it, removeUnusedViews and clearViews empty it, and each eviction reports
 * viewDestroyed.
 */
package com.syrefen.flow

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.children
import com.syrefen.view.hide
import com.syrefen.view.showBySlidingFromBottom
import flow.History
import flow.Traversal

internal class TransitionManager(
    private val context: Context,
    private val menuView: ViewGroup,
    private val contentView: ViewGroup,
    private val backgroundView: ImageView,
    private val viewListener: Navigator
) : ViewFactory, TransitionListener {

    /**
     * Cached views by key; keys of FlowScreen classes never enter it.
     */
    private val views = LinkedHashMap<ViewKey, View>()

    private fun isMenuVisible(state: History?): Boolean {
        // False for a null history or a null top key; true only when the top key's isRetained is
        // true.
        return state?.top<ViewKey?>()?.isRetained == true
    }

    private fun shouldHideMenu(traversal: Traversal): Boolean {
        return topKeyOrNull(traversal.origin).isPersistent()
                && traversal.destination.toList().any { it.isPersistent() }
    }

    private fun containsKeyInTree(
        iterable: Iterable<Any?>,
        key: Any
    ): Boolean {
        // A match at this level or, recursively, inside any TreeKey's children counts.
        return iterable.any { itemKey ->
            itemKey == key
                    || (itemKey is TreeKey
                    && containsKeyInTree(itemKey.children, key))
        }
    }

    private fun hasPersistentKeys(state: History?): Boolean {
        return state?.toList()
            ?.any { it.isPersistent() } == true
    }

    private fun topKeyOrNull(state: History?): Any? {
        // Guards against calling top on a null state or when size() is not positive. Null later counts
        // as not persistent.
        return if (state != null && state.size() > 0) state.top<Any>() else null
    }

    override fun getView(
        context: Context,
        traversal: Traversal,
        key: ViewKey
    ): View {
        var view = views[key]

        // A view that a transition took off the screen was told it disappeared, and the presenters
        // end their scopes then: a returning key gets a new view, restored from the state saved
        // when it left.
        if (view != null && view.parent == null) {
            views.remove(key)
            viewListener.viewDestroyed(view)
            view = null
        }

        if (key is ConditionalViewKey) {
            // A true policy discards even an attached cached view; reset runs after the removal,
            // so a once policy fires on this request only.
            if (key.recreatePolicy.shouldRecreate()) {
                views.remove(key)
                if (view != null) {
                    viewListener.viewDestroyed(view)
                }
                view = null
                key.recreatePolicy.reset()
            }
        }

        if (view == null) {
            view = key.createView(traversal.createContext(key, context))
            // The key tagged here is what AnalyticsViewListener reads back to close a ScopeName
            // scope.
            view.setTag(FlowViewIds.flowButtonId, key)
            traversal.getState(key).restore(view)
            viewListener.viewCreated(view)

            // Views of keys annotated with FlowScreen are not cached
            if (!key::class.java.isAnnotationPresent(FlowScreen::class.java)) {
                views[key] = view
            }
        }

        return view
    }

    private fun isDestinationPersistent(traversal: Traversal): Boolean =
            topKeyOrNull(traversal.destination).isPersistent()

    override fun removeUnusedViews(traversal: Traversal) {
        // Removal goes through the iterator so the map can shrink while it is walked. Example: a
        // destination of [A, T], where T is a TreeKey holding [B], keeps cached A and B and
        // destroys cached C.
        val iter = views.keys.iterator()
        while (iter.hasNext()) {
            val key = iter.next()

            if (!containsKeyInTree(traversal.destination.toList(), key)) {
                val view = views[key]
                if (view != null) {
                    viewListener.viewDestroyed(view)
                }
                iter.remove()
            }
        }
    }

    fun clearViews() {
        // Snapshot both containers' children before removeAllViews empties them.
        val keptViews = contentView.children.asSequence() + menuView.children.asSequence()
        val keptViewsList = keptViews.toList()

        keptViewsList.forEach { view ->
            viewListener.viewWillDisappear(view)
            viewListener.viewDisappeared(view)
        }
        contentView.removeAllViews()
        menuView.removeAllViews()
        keptViewsList.forEach { view ->
            viewListener.viewRemoved(view)
            viewListener.viewDestroyed(view)
        }

        val restViews = views.values
        // values is backed by the map, so this drops the attached views' entries; the remaining
        // views are off-screen and get only viewDestroyed.
        restViews.removeAll(keptViewsList)

        restViews.forEach(viewListener::viewDestroyed)
        views.clear()
    }

    suspend fun runTransition(traversal: Traversal) {
        // Holds whether the origin has any persistent key; the when below calls the method of the
        // same name, which checks the destination's top key instead.
        val isDestinationPersistent = hasPersistentKeys(traversal.origin)

        if (isDestinationPersistent
            && !hasPersistentKeys(traversal.destination)
        ) {
            // Move all menu children into the content container
            repeat(menuView.childCount) {
                // childCount is read once and index 0 is taken each time, since each removal
                // shifts the rest down.
                val child = menuView.getChildAt(0)
                menuView.removeView(child)
                contentView.addView(child)
            }
            menuView.visibility = View.GONE
        } else if (!hasPersistentKeys(traversal.origin)
            && hasPersistentKeys(traversal.destination)
        ) {
            menuView.visibility = View.VISIBLE
        }

        if (isMenuVisible(traversal.destination)) {
            backgroundView.hide()
        } else {
            backgroundView.showBySlidingFromBottom()
        }
        val transition: Transition = when {
            // The cases are checked in order, so hiding applies only when the destination top is
            // not persistent but the origin top and some destination key are.
            isDestinationPersistent(traversal) -> TransitionMenuShow()
            shouldHideMenu(traversal) -> TransitionMenuHide(context)
            else -> TransitionReplace(context)
        }
        transition.run(
            TransitionContext(
                traversal = traversal,
                menuParentView = menuView,
                contentParentView = contentView,
                viewProvider = this,
                viewListener = viewListener,
                transitionListener = this
            )
        )
    }
}
