/*
 * Relays each Navigator callback to the view: it is logged, ViewLifecycle views get the matching
 * hook, and views owning a LifecycleRegistry are driven through Android lifecycle events, with
 * start and resume on appearing, pause and stop on disappearing, and create and destroy at the
 * ends. On appearance a ScreenNamed view's name goes to the analytics tracker. On destruction its
 * view models and any Koin scope named on its key are released.
 */
package com.syrefen.flow

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ViewModelStoreOwner
import com.syrefen.analytics.AnalyticsTracker
import org.koin.core.context.GlobalContext
import app.log.Logger2

class AnalyticsViewListener(
    private val analytics: AnalyticsTracker
) : Navigator {
    private fun clearViewModelStore(view: View) {
        // Clearing calls onCleared on each stored ViewModel and empties the store.
        if (view is ViewModelStoreOwner) {
            view.viewModelStore.clear()
        }
    }

    private fun dispatchLifecycleEvent(
        view: View,
        event: Lifecycle.Event
    ) {
        // Views that are not LifecycleOwners, or whose lifecycle is another Lifecycle type, get no
        // event.
        if (view is LifecycleOwner
            && view.lifecycle is LifecycleRegistry
        ) {
            val lifecycle = view.lifecycle as LifecycleRegistry
            lifecycle.handleLifecycleEvent(event)
        }
    }

    override fun viewWillDisappear(view: View) {
        Logger2.debug("Flow", "onViewWillDisappear: $view")
        if (view is ViewLifecycle) {
            view.onViewWillDisappear()
        }
    }

    override fun viewRemoved(view: View) {
        Logger2.debug("Flow", "onViewRemoved: $view")
    }

    override fun viewAdded(view: View) {
        Logger2.debug("Flow", "onViewAdded: $view")
    }

    override fun viewDisappeared(view: View) {
        Logger2.debug("Flow", "onViewDisappeared: $view")
        if (view is ViewLifecycle) {
            view.onViewDisappeared()
        }
        // The hook runs first, then the lifecycle falls back to created through pause and stop.
        dispatchLifecycleEvent(view, Lifecycle.Event.ON_PAUSE)
        dispatchLifecycleEvent(view, Lifecycle.Event.ON_STOP)
    }

    override fun viewAppeared(view: View) {
        Logger2.debug("Flow", "onViewAppeared: $view")
        // The lifecycle is already resumed when the view's own hook and the analytics call run.
        dispatchLifecycleEvent(view, Lifecycle.Event.ON_START)
        dispatchLifecycleEvent(view, Lifecycle.Event.ON_RESUME)
        if (view is ViewLifecycle) {
            view.onViewAppeared()
        }
        if (view is ScreenNamed) {
            analytics.startScreen(view.screenName)
        }
    }

    override fun viewCreated(view: View) {
        Logger2.debug("Flow", "onViewCreated: $view")
        dispatchLifecycleEvent(view, Lifecycle.Event.ON_CREATE)
    }

    override fun viewDestroyed(view: View) {
        Logger2.debug("Flow", "onViewDestroyed: $view")
        dispatchLifecycleEvent(view, Lifecycle.Event.ON_DESTROY)
        clearViewModelStore(view)
        if (view is ViewLifecycle) {
            view.onViewDestroyed()
        }
        // Close the DI scope named by the key's ScopeName annotation, if any
        (view.getTag(FlowViewIds.flowButtonId) as? Any)
            ?.run {
                // The annotation is read from the tagged key's class, and the close is skipped if
                // there is no tag, no annotation or no open scope with that name.
                javaClass.getAnnotation(ScopeName::class.java)
                    ?.run {
                        GlobalContext.get()
                            .getScopeOrNull(name)
                            ?.close()
                    }
            }
    }

    companion object
}
