/*
 * Native module exposed to JavaScript under the name Navigator, turning script calls into app
 * navigation. Each call runs as a coroutine in a scope the module owns, and that scope is
 * cancelled when the bridge instance is destroyed. close goes back through the NavigationService,
 * and openAppPath hands a path and its optional properties to the AppEventHandler.
 */
package com.syrefen.react

import app.bundles.toBundle
import app.flow.services.NavigationService
import com.syrefen.createMainScope
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.allenex.syrefen.services.app.AppEventHandler
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class ReactModuleNavigator(
    reactContext: ReactApplicationContext,
    private val pathHandler: AppEventHandler,
    private val navigationService: NavigationService
) : ReactContextBaseJavaModule(reactContext) {

    override fun getName(): String = "Navigator"

    /**
     * Lives as long as the module, so calls still running when the bridge is torn down are
     * cancelled with it.
     */
    private val scope = createMainScope()

    @ReactMethod
    fun close() {
        scope.launch(Dispatchers.Main) {
            navigationService.onBackPressed()
        }
    }

    override fun onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy()
        // This cancels the scope's job itself, so no later call can launch in this scope.
        scope.coroutineContext.cancel()
    }

    @ReactMethod
    fun openAppPath(path: String, properties: ReadableMap?, promise: Promise) {
        scope.launch {
            try {
                // The properties may be null, and toBundle is called on the nullable map in either
                // case.
                val bundle = properties?.toHashMap().toBundle()
                pathHandler.handle(path, bundle)
                promise.resolve(null)
            } catch (e: CancellationException) {
                // Rethrown so that cancellation ends the coroutine instead of rejecting the
                // promise as an argument error.
                throw e
            } catch (e: Throwable) {
                promise.reject("ev_navigator_incorrect_arguments", "Unable to open path $path", e)
            }
        }
    }
}
