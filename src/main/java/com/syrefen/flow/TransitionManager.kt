package com.syrefen.flow

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.children
import com.syrefen.view.hide
import com.syrefen.view.hideBySlidingToTop
import flow.j_2
import flow.x_2

internal class TransitionManager(
    private val context: Context,
    private val menuView: ViewGroup,
    private val contentView: ViewGroup,
    private val backgroundView: ImageView,
    private val viewListener: Navigator
) : ViewFactory, TransitionListener {

    /**
     * Insertion-ordered, so sweeps visit cached views in creation order.
     */
    private val views = LinkedHashMap<ViewKey, View>()

    private fun isMenuVisible(state: j_2?): Boolean {
        // False for a null state or a null top key, not only when retained is false.
        return state?.h<ViewKey?>()?.retained == true
    }

    private fun shouldHideMenu(traversal: x_2): Boolean {
        return topKeyOrNull(traversal.d()).isPersistent()
                && traversal.b().d().toList().any { it.isPersistent() }
    }

    /**
     * Depth-first search by equals. TreeKey children are searched recursively and other items are
     * leaves. Example: [Tree([A, B])] contains B.
     */
    private fun containsKeyInTree(
        iterable: Iterable<Any?>,
        key: Any
    ): Boolean {
        return iterable.any { itemKey ->
            itemKey == key
                    || (itemKey is TreeKey
                    && containsKeyInTree(itemKey.children, key))
        }
    }

    private fun hasPersistentKeys(state: j_2?): Boolean {
        return state?.d()?.toList()
            ?.any { it.isPersistent() } == true
    }

    private fun topKeyOrNull(state: j_2?): Any? {
        // Guards against calling h on a null state or when g() is not positive. Null later counts
        // as not persistent.
        return if (state != null && state.g() > 0) state.h<Any>() else null
    }

    override fun getView(
        context: Context,
        traversal: x_2,
        key: ViewKey
    ): View {
        var view = views[key]

        if (key is ConditionalViewKey) {
            // Evicts the cached view and reports its destruction before a new one is built. reset
            // makes a "once" policy fire a single time.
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
            view = key.createView(traversal.a(key, context))
            // viewDestroyed reads this tag to find the key's ScopeName scope.
            view.setTag(FlowViewIds.ViewLifecycleOwnerTag, key)
            traversal.e(key).d(view)
            viewListener.viewCreated(view)

            // Views of keys annotated with FlowScreen are not cached
            if (!key::class.java.isAnnotationPresent(FlowScreen::class.java)) {
                views[key] = view
            }
        }

        return view
    }

    private fun isDestinationPersistent(traversal: x_2): Boolean =
            topKeyOrNull(traversal.b()).isPersistent()

    override fun removeUnusedViews(traversal: x_2) {
        // Removing through the iterator avoids ConcurrentModificationException while the map is
        // changed mid-loop.
        val iter = views.keys.iterator()
        while (iter.hasNext()) {
            val key = iter.next()

            if (!containsKeyInTree(traversal.b().d().toList(), key)) {
                val view = views[key]
                if (view != null) {
                    viewListener.viewDestroyed(view)
                }
                iter.remove()
            }
        }
    }

    fun clearViews() {
        val keptViews = contentView.children.asSequence() + menuView.children.asSequence()
        // Snapshot needed: the children sequences are live and emptied by removeAllViews below.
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
        // views.values is a live view of the map, so this drops attached views' entries. Those
        // views then get viewDestroyed only once.
        restViews.removeAll(keptViewsList)

        restViews.forEach(viewListener::viewDestroyed)
        views.clear()
    }

    suspend fun runTransition(traversal: x_2) {
        val isDestinationPersistent = hasPersistentKeys(traversal.d())

        if (isDestinationPersistent
            && !hasPersistentKeys(traversal.b())
        ) {
            // Move all menu children into the content container
            repeat(menuView.childCount) {
                // Always index 0, because each removal shifts the rest down. The repeat count is
                // fixed at the starting childCount.
                val child = menuView.getChildAt(0)
                menuView.removeView(child)
                contentView.addView(child)
            }
            menuView.visibility = View.GONE
        } else if (!hasPersistentKeys(traversal.d())
            && hasPersistentKeys(traversal.b())
        ) {
            menuView.visibility = View.VISIBLE
        }

        if (isMenuVisible(traversal.b())) {
            backgroundView.hide()
        } else {
            backgroundView.hideBySlidingToTop()
        }
        // The first matching branch wins, so the persistent check takes priority over hiding the
        // menu.
        val transition: Transition = when {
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
