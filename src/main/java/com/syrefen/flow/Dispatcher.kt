package com.syrefen.flow

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.syrefen.CoroutineScopes
import ui.flow.FlowScreenBinding
import flow.Direction
import flow.b_2
import flow.e_2
import flow.x_2
import flow.y_2
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.log.Logger2
import org.koin.core.component.KoinComponent
import results.ResultCallbacks.ActivityResultListener
import results.ResultCallbacks.PermissionResultListener

internal class Dispatcher(
        private val backToMenuRoute: (Context) -> Boolean) : e_2, ActivityResultListener, PermissionResultListener, KoinComponent {

    private lateinit var rootView: ViewGroup

    private lateinit var contentView: ViewGroup

    private lateinit var menuView: ViewGroup

    private lateinit var backgroundView: ImageView

    private lateinit var transitionManager: TransitionManager

    private var dispatching = false

    private val listeners = HashSet<TraversalListener>()

    private val scope = CoroutineScopes.createIoScope()

    /**
     * Before initViews this throws, because rootView is lateinit. With no children there is
     * nothing to deliver to.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (rootView.childCount != 0) {
            dispatchActivityResult(contentView, requestCode, resultCode, data)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (rootView.childCount != 0) {
            dispatchRequestPermissionsResult(contentView, requestCode, permissions, grantResults)
        }
    }

    /**
     * Delivery follows a single path. A view whose id is not flowSubtitleId gets the result if it
     * is a listener, and the walk stops there. A view with that id is passed through to its last,
     * topmost child only.
     */
    private fun dispatchActivityResult(view: View?, requestCode: Int, resultCode: Int, intent: Intent?) {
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
     * Same walk as dispatchActivityResult. Returns false when the path ends without a BackHandler.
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

    private fun dispatchRequestPermissionsResult(view: View?, requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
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
        // rootView and contentView are the same container, so the child-count guards check the
        // content area.
        rootView = binding.mainContentContainer
        menuView = binding.mainMenuContainer
        contentView = binding.mainContentContainer
        backgroundView = binding.mainBackgroundView
        transitionManager = TransitionManager(rootView.context, menuView, contentView, backgroundView, viewListener)
    }

    fun reset() {
        transitionManager.reset()
        listeners.clear()
    }

    fun handleBackPressed(fallbackToMenu: Boolean): Boolean {
        Logger2.verbose("Dispatcher", "onBackPressed")
        return when {
            // While a traversal runs, back is reported as handled without being forwarded.
            dispatching -> true
            fallbackToMenu -> when {
                handleBackInContent() -> true
                // Reached only when the visible view did not consume back.
                backToMenuRoute(rootView.context) -> true
                else -> false
            }
            else -> false
        }
    }

    /**
     * Marks the flow as dispatching until complete runs, so back presses in between are swallowed.
     * Listeners get onTraversalStart before any early return, so each start is matched by an end.
     */
    override fun a(traversal: x_2, callback: y_2) {
        val history = traversal.b()
        Logger2.debug("Dispatcher", "Dispatch traversal ${traversal.c()}\n\torigin = ${traversal.d()}\n\tdestination = $history")

        dispatching = true
        // dispatching is cleared before the callback, so a traversal started from inside the
        // callback is not blocked.
        val complete = {
            dispatching = false
            callback.a()
            listeners.forEach { it.onTraversalEnd(traversal) }
        }
        listeners.forEach { it.onTraversalStart(traversal) }

        val viewKey = history.h<ViewKey>()
        val dHistory = traversal.d()
        // Same key as the origin means no transition. A ConditionalViewKey whose condition is met
        // still goes through, so it can be re-shown.
        if (dHistory?.h<Any>() == viewKey && (
                        viewKey !is ConditionalViewKey || !viewKey.condition().isMet())) {
            complete.invoke()

            return
        } else if (traversal.c() === Direction.REPLACE && traversal.d() == null) {
            // An initial replace needs no transition once views are already shown
            if (contentView.childCount != 0) {
                complete.invoke()
                return
            } else if (menuView.childCount != 0) {
                complete.invoke()
                return
            }
        }

        // Main.immediate runs the transition on the main thread, starting at once if already on
        // it. Cancellation is rethrown, so complete never runs and dispatching stays true. Any
        // other failure is only logged, and the callback still fires.
        scope.launch(Dispatchers.Main.immediate) {
            try {
                transitionManager.performTraversal(traversal)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                Logger2.warn("Dispatcher", "Unable to perform traversal", e)
            }

            complete.invoke()
        }
    }

    private fun handleBackInContent(): Boolean {
        if (rootView.childCount == 0) return false
        // Back goes to the menu container when the current history top is a menu key, otherwise to
        // the content.
        val receiver = if (isMenuKey(b_2.a(rootView.context).g().h<Any>())) menuView else contentView

        return dispatchBackPressed(receiver)
    }

    companion object
}
