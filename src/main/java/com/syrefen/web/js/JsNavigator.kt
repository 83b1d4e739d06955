/*
 * Bridges a WebView page to native navigation through three JavaScript-callable methods: close,
 * hide the current view, and open a URI with JSON properties. Each call launches a coroutine on a
 * scope from createIoScope, so the JavaScript caller returns before the work finishes. Any failure
 * other than cancellation is logged and swallowed, so nothing reaches the page.
 */
package com.syrefen.web.js

import android.content.Context
import android.webkit.JavascriptInterface
import app.bundles.toBundle
import app.log.Logger2
import com.syrefen.CoroutineScopes
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.allenex.syrefen.services.app.AppEventHandlerFactory
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class JsNavigator(context: Context, private val router: JsController) : JsModule, KoinComponent {

    /**
     * Built once per navigator from the constructor's context and reused by every open call.
     */
    private val appService = get<AppEventHandlerFactory>().createHandler(context)
    private val scope = CoroutineScopes.createIoScope()

    override val name: String = "JsNavigator"

    @JavascriptInterface
    fun close() {
        scope.launch {
            try {
                router.close()
                Logger2.trace(name, "close() success")
            } catch (e: CancellationException) {
                // Rethrown so coroutine cancellation still propagates instead of being logged as a
                // failure by the Throwable catch below.
                throw e
            } catch (e: Throwable) {
                Logger2.info(name, "close() failed: %s", e.message)
            }
        }
    }

    @JavascriptInterface
    fun openMenu() {
        scope.launch {
            try {
                // openMenu maps to router.hide, not to a menu call of its own.
                router.hide()
                Logger2.trace(name, "openMenu() success")
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                Logger2.info(name, "openMenu() failed: %s", e.message)
            }
        }
    }

    @JavascriptInterface
    fun open(uri: String, properties: String?) {
        scope.launch outer@ {
            Logger2.trace(name, "Open uri request: uri = $uri, properties = $properties")
            // A blank URI such as "  " is logged and dropped before any parsing or handler call.
            if (uri.isBlank()) {
                Logger2.trace(name, "Open uri request failed: uri is empty")
                return@outer
            }
            try {
                withContext(Dispatchers.IO) {
                    // Properties arrive as a JSON object; missing or empty input yields an empty map
                    val jsonParams = properties.orEmpty()
                    // Gson returns null for an empty string, so orEmpty turns it into an empty
                    // map. Untyped JSON numbers become Double, so {"id":5} yields 5.0.
                    val bundleMap: Map<String, Any> = Gson().fromJson<Map<String, Any>?>(
                        jsonParams,
                        object : TypeToken<Map<String, Any>>() {}.type
                    ).orEmpty()
                    appService.handle(uri, bundleMap.toBundle())
                }
                Logger2.trace(name, "Open uri request success")
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                // Malformed JSON throws from fromJson and ends up here, so the handler is never
                // called.
                Logger2.info(name, "Open uri request failed: ${e.message}")
            }
        }
    }
}
