/*
 * Runs screen traversals for a navigation Flow and routes back presses, activity results and
 * permission results into the views on screen. initViews must run before anything else, because
 * every view field is lateinit and the other methods read them. dispatch marks a traversal as
 * running and tells listeners it has started. It then either finishes at once or runs a transition
 * on the main thread before finishing. While a traversal runs, handleBackPressed reports every
 * back press as handled.
 */
package com.syrefen.flow

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.syrefen.CoroutineScopes
import ui.flow.FlowScreenBinding
import flow.Direction
import flow.Flow
import flow.Traversal
import flow.TraversalCallback
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.log.Logger2
import org.koin.core.component.KoinComponent
import app.flow.services.ActivityService.ActivityResultListener
import app.flow.services.ActivityService.PermissionResultListener

/**
 * backToMenuRoute is the last handler tried for a back press and returns whether it consumed it.
 */
internal class Dispatcher(
        private val backToMenuRoute: (Context) -> Boolean) : flow.Dispatcher, ActivityResultListener, PermissionResultListener, KoinComponent {

    private lateinit var rootView: ViewGroup

    private lateinit var contentView: ViewGroup

    private lateinit var menuView: ViewGroup

    private lateinit var backgroundView: ImageView

    private lateinit var transitionManager: TransitionManager

    /**
     * Set at the start of dispatch and cleared only by its completion lambda.
     */
    private var dispatching = false

    /**
     * Because this is a set, adding the same listener twice still notifies it once, and the
     * notification order is not defined.
     */
    private val listeners = HashSet<TraversalListener>()

    private val scope = CoroutineScopes.createIoScope()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // rootView and contentView are the same container, so results are dropped while no screen
        // is shown.
        if (rootView.childCount != 0) {
            dispatchActivityResult(contentView, requestCode, resultCode, data)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (rootView.childCount != 0) {
            dispatchRequestPermissionsResult(contentView, requestCode, permissions, grantResults)
        }
    }

    private fun dispatchActivityResult(view: View?, requestCode: Int, resultCode: Int, intent: Intent?) {
        // A view whose id differs from flowSubtitleId ends the walk: it receives the result only
        // if it is a listener, and its children are never visited. Only a container that has that
        // id is descended, through its last (topmost) child.
        when {
            view == null -> return
            view.id != FlowViewIds.flowSubtitleId -> {
                if (view is ActivityResultListener) {
                    view.onActivityResult(requestCode, resultCode, intent)
                }
            }
            view is ViewGroup -> {
                val lastChild = if (view.childCount == 0) null else view.getChildAt(view.childCount - 1)
                dispatchActivityResult(lastChild, requestCode, resultCode, intent)
            }
        }
    }

    /**
     * Walks the views the same way as dispatchActivityResult. Returns false on an empty container
     * or when the walk ends at a view that is not a BackHandler.
     */
    private fun dispatchBackPressed(view: View?): Boolean {
        when {
            view == null -> return false
            view.id != FlowViewIds.flowSubtitleId -> {
                if (view is BackHandler) {
                    return view.onBackPressed()
                }
            }
            view is ViewGroup -> {
                val lastChild = if (view.childCount == 0) null else view.getChildAt(view.childCount - 1)
                return dispatchBackPressed(lastChild)
            }
        }

        return false
    }

    private fun dispatchRequestPermissionsResult(view: View?, requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when {
            view == null -> return
            view.id != FlowViewIds.flowSubtitleId -> {
                if (view is PermissionResultListener) {
                    view.onRequestPermissionsResult(requestCode, permissions, grantResults)
                }
            }
            view is ViewGroup -> {
                val lastChild = if (view.childCount == 0) null else view.getChildAt(view.childCount - 1)
                dispatchRequestPermissionsResult(lastChild, requestCode, permissions, grantResults)
            }
        }
    }

    fun addListener(listener: TraversalListener) {
        listeners.add(listener)
    }

    fun initViews(binding: FlowScreenBinding, viewListener: Navigator) {
        rootView = binding.secondContainer
        menuView = binding.thirdContainer
        // rootView and contentView refer to one container.
        contentView = binding.secondContainer
        backgroundView = binding.image
        transitionManager = TransitionManager(rootView.context, menuView, contentView, backgroundView, viewListener)
    }

    /**
     * Requires initViews first, because transitionManager is lateinit.
     */
    fun reset() {
        transitionManager.clearViews()
        listeners.clear()
    }

    fun handleBackPressed(fallbackToMenu: Boolean): Boolean {
        Logger2.verbose("Dispatcher", "onBackPressed")
        // With fallbackToMenu false, the method returns false without asking the views. With it
        // true, the content gets the first chance, then backToMenuRoute decides the result.
        return when {
            dispatching -> true
            fallbackToMenu -> when {
                handleBackInContent() -> true
                backToMenuRoute(rootView.context) -> true
                else -> false
            }
            else -> false
        }
    }

    override fun dispatch(traversal: Traversal, callback: TraversalCallback) {
        val history = traversal.destination
        Logger2.debug("Dispatcher", "Dispatch traversal ${traversal.direction}\n\torigin = ${traversal.origin}\n\tdestination = $history")

        dispatching = true
        // Clears the flag before the callback and listeners run, so that back presses are accepted
        // again by the time others react to the end.
        val complete = {
            dispatching = false
            callback.onTraversalCompleted()
            listeners.forEach { it.onTraversalEnd(traversal) }
        }
        listeners.forEach { it.onTraversalStart(traversal) }

        val viewKey = history.top<ViewKey>()
        val dHistory = traversal.origin
        // If the top key matches the origin's top key, nothing new is shown and the traversal
        // completes at once. The exception is a ConditionalViewKey whose recreate policy asks for
        // a rebuild.
        if (dHistory?.top<Any>() == viewKey && (
                        viewKey !is ConditionalViewKey || !viewKey.recreatePolicy.shouldRecreate())) {
            complete.invoke()

            return
        } else if (traversal.direction === Direction.REPLACE && traversal.origin == null) {
            // An initial replace needs no transition once views are already shown
            if (contentView.childCount != 0) {
                complete.invoke()
                return
            } else if (menuView.childCount != 0) {
                complete.invoke()
                return
            }
        }

        // Main.immediate runs the transition without re-posting when the caller is already on the
        // main thread.
        scope.launch(Dispatchers.Main.immediate) {
            try {
                transitionManager.runTransition(traversal)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                Logger2.warn("Dispatcher", "Unable to perform traversal", e)
            }

            // Reached after a successful transition or a logged failure, so the callback and
            // listeners hear of the end in both cases.
            complete.invoke()
        }
    }

    private fun handleBackInContent(): Boolean {
        if (rootView.childCount == 0) return false
        // For a persistent top key, the back press is offered to menuView; otherwise it goes to
        // contentView.
        val receiver = if (Flow.get(rootView.context).history.top<Any>().isPersistent()) menuView else contentView

        return dispatchBackPressed(receiver)
    }

    companion object
}
