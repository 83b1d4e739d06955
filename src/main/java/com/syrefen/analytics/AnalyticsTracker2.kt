/*
 * Sends screen views, user properties and the user ID to Firebase Analytics. When stub is true no
 * Firebase instance is obtained, so every method, track included, does nothing; otherwise each
 * call goes straight to the one FirebaseAnalytics instance.
 */
package com.syrefen.analytics

import android.app.Application
import android.os.Bundle
import androidx.core.os.bundleOf
import com.google.firebase.analytics.FirebaseAnalytics

class AnalyticsTracker2(application: Application, stub: Boolean) : EventTracker {

    private val analytics = if (!stub) FirebaseAnalytics.getInstance(application) else null

    init {
        // Starts conf_id at the same "-1" that setConfId(null) writes, so an unset configuration
        // reads the same either way.
        analytics?.setUserProperty("conf_id", "-1")
    }

    override fun track(name: String, args: Bundle?) {
        analytics?.logEvent(name, args)
    }

    // Screen view

    fun logDefaultScreenView() {
        track(
            name = "screen_view",
            args = bundleOf("screen_name" to "(No Screen)")
        )
    }

    fun logScreenView(screenName: String) {
        track(
            name = "screen_view",
            args = bundleOf("screen_name" to screenName)
        )
    }

    // User property

    fun setAppId(id: Long) {
        analytics?.setUserProperty("app_id", id.toString())
    }

    fun setAppName(appName: String) {
        analytics?.setUserProperty("app_name", appName)
    }

    fun setConfId(id: Long?) {
        analytics?.setUserProperty("conf_id", (id ?: -1L).toString())
    }

    fun setConfName(confName: String?) {
        analytics?.setUserProperty("conf_name", confName ?: "(No Event)")
    }

    fun setTestEvent(isTestEvent: Boolean?) {
        // A null flag returns before anything is sent, so the earlier value stays:
        // setTestEvent(true) then setTestEvent(null) still leaves "true".
        analytics?.setUserProperty("is_test_event", isTestEvent?.toString() ?: return)
    }

    fun setServerType(serverType: String) {
        analytics?.setUserProperty("server_type", serverType)
    }

    // User ID and property

    fun setAuthorizedUser(userId: String?) {
        analytics?.setUserId(userId)
        // Set from userId alone: null gives "no", any string gives "yes".
        analytics?.setUserProperty("authorized_user", if (userId != null) "yes" else "no")
    }

}
