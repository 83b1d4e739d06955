/*
 * Lets page JavaScript send analytics events and screen views to the AnalyticsTracker, which Koin
 * injects lazily on first use.
 */
package com.syrefen.web.js

import android.webkit.JavascriptInterface
import app.bundles.toBundle
import com.syrefen.analytics.AnalyticsTracker
import com.google.gson.Gson
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class JsAnalytics : JsModule, KoinComponent {

    private val analytics by inject<AnalyticsTracker>()

    override val name = "JsAnalytics"

    @JavascriptInterface
    fun trackEvent(eventName: String, json: String?) {

        // A non-null JSON object string is parsed by Gson into a map, with numbers read as Double,
        // and then turned into a Bundle. A null json sends the event with no data.
        val data = json

            ?.let { Gson().fromJson<Map<String, Any>>(it, Map::class.java).toBundle() }

        analytics.trackEvent(eventName, data)
    }

    @JavascriptInterface
    fun trackScreen(screenName: String) = analytics.startScreen(screenName)
}
