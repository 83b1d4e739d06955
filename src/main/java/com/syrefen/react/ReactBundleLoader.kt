/*
 * Supplies a fixed set of five React native modules to the React bridge, and passes the host
 * view's appear, disappear and destroy events on to those modules that implement ViewLifecycle.
 * The constructor values are handed to the modules when the bridge calls createNativeModules.
 * Listeners are also registered there, so lifecycle calls made before that reach no module.
 */
package com.syrefen.react

import com.syrefen.auth.service.AuthNavigator
import com.syrefen.flow.ViewLifecycle
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import com.allenex.syrefen.services.app.AppEventHandler
import app.flow.services.NavigationService

/**
 * Provides the native modules of a react bundle and passes view lifecycle events on to the modules that observe them.
 * */
class ReactBundleLoader(private val eventId: Long,
                        private val config: ReactConfig,
                        private val authNavigator: AuthNavigator,
                        private val pathHandler: AppEventHandler,
                        private val navigationService: NavigationService,
                        private val onApplicationLoadedAction: () -> Unit) : ReactPackage, ViewLifecycle {

    /**
     * Filled only by createNativeModules; each call appends the lifecycle-aware modules it
     * creates.
     */
    private val viewListeners = mutableListOf<ViewLifecycle>()

    /**
     * No custom native views are exported; the bundle provides only native modules.
     */
    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> =
            emptyList()

    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
        val modules = listOf(
                ReactModuleApp(reactContext, eventId, config.mode, onApplicationLoadedAction),
                ReactModuleNavigator(reactContext, pathHandler, navigationService),
                ReactModuleAuthenticator(reactContext, eventId, authNavigator),
                ReactModuleAnalytics(reactContext),
                ReactModuleAttendees(reactContext)
        )

        modules.forEach {
            // Only modules that implement ViewLifecycle are kept as listeners; all of them still
            // go to the bridge.
            if (it is ViewLifecycle) {
                viewListeners += it
            }
        }

        return modules
    }

    override fun onViewAppeared() {
        viewListeners.forEach { it.onViewAppeared() }
    }

    override fun onViewDisappeared() {
        viewListeners.forEach { it.onViewDisappeared() }
    }

    override fun onViewDestroyed() {
        viewListeners.forEach { it.onViewDestroyed() }
    }
}
