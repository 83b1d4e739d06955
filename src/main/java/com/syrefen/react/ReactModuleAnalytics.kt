/*
 * Exposes analytics to JavaScript as the module named Analytics, forwarding event and screen calls
 * to the AnalyticsTracker that Koin injects.
 */
package com.syrefen.react

import com.syrefen.analytics.AnalyticsTracker
import app.bundles.toBundle
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ReactModuleAnalytics(context: ReactApplicationContext) : ReactContextBaseJavaModule(context), KoinComponent {

    private val analytics by inject<AnalyticsTracker>()

    @ReactMethod
    fun trackEvent(name: String?, props: ReadableMap?) {
        // A call with a null name is dropped without error; props are turned into a HashMap and
        // then a Bundle for the tracker.
        if (name != null) analytics.trackEvent(name, props?.toHashMap().toBundle())
    }

    @ReactMethod
    fun trackScreen(name: String?) {
        if (name != null) analytics.startScreen(name)
    }

    override fun getName() = "Analytics"
}
