/*
 * Exposes a JavaScript-callable method that evicts the current event's cached content from
 * EventContentStore on the main thread; dispose drops any eviction still queued.
 */
package com.syrefen.web.js

import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import com.syrefen.service.update.EventContentStore
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import com.allenex.syrefen.services.app.CurrentEventStore

class JsContentManager : JsModule, KoinComponent {

    private val updateService by inject<EventContentStore>()
    private val sessionService by inject<CurrentEventStore>()
    private val handler = Handler(Looper.getMainLooper())
    override val name = "JsContentManager"

    override fun dispose() {
        handler.removeCallbacksAndMessages(null)
    }

    @JavascriptInterface
    fun updateAttendees(id: Int) {
        // JavascriptInterface calls arrive on a WebView background thread, so the eviction is
        // posted to the main looper, and dispose can still discard it.
        handler.post {
            updateService.evict(sessionService.getCurrentEventId())
        }
    }
}
