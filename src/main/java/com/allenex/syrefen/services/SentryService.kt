/*
 * Initializes the Sentry SDK on construction and keeps its scope tagged with the app's current
 * context. The init block configures Sentry through the nested options configurator and sets a
 * constant app id tag. start() must be called afterwards to collect the current event id on a main
 * scope: it is mirrored as a tag and used to observe profile ids that become the Sentry user. As a
 * traversal listener, the service also records each completed navigation as a breadcrumb.
 */
package com.allenex.syrefen.services

import android.content.Context
import android.net.Uri
import app.contextutil.versionName
import com.syrefen.createMainScope
import com.syrefen.flow.TraversalListener
import com.syrefen.profile.data.ProfileRepository
import com.allenex.syrefen.services.app.CurrentEventStore
import flow.Traversal
import io.sentry.Breadcrumb
import io.sentry.Sentry
import io.sentry.SentryLevel
import io.sentry.android.core.SentryAndroid
import io.sentry.android.core.SentryAndroidOptions
import io.sentry.protocol.User
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class SentryService(
    context: Context,
    private val preferences: CurrentEventStore,
    private val profiles: ProfileRepository
) : TraversalListener {

    /**
     * Both subscriptions started in start() run in this scope.
     */
    private val scope = createMainScope()

    init {
        SentryAndroid.init(context, OptionsConfigurator(context))

        Sentry.setTag(TAG_APP_ID, "YOUR_APP_ID")
    }

    fun start() {
        // An event id of -1 means there is no current event, so the tag is removed rather than set
        // to "-1".
        preferences.currentEventIdFlow()
            .onEach { eventId ->
                when (eventId) {
                    -1L -> Sentry.removeTag(TAG_EVENT_ID)
                    else -> Sentry.setTag(TAG_EVENT_ID, eventId.toString())
                }
            }
            .launchIn(scope)

        // flatMapLatest cancels the profile observation for the previous event whenever the event
        // id changes, so only profile ids for the latest event reach the user. A profile id of -1
        // clears the user by passing null.
        preferences.currentEventIdFlow()
            .flatMapLatest(profiles::observeProfileIds)
            .onEach { profileId ->
                val user = when (profileId) {
                    -1L -> null
                    else -> User().apply { id = profileId.toString() }
                }
                Sentry.setUser(user)
            }
            .launchIn(scope)
    }

    override fun onTraversalEnd(traversal: Traversal) {
        val breadcrumb = Breadcrumb().apply {
            type = "navigation"
            category = "navigation"
            level = SentryLevel.INFO
            // A traversal without an origin is labelled [NoScreen].
            setData("from", traversal.origin?.toString() ?: "[NoScreen]")
            setData("to", traversal.destination.toString())
        }

        Sentry.addBreadcrumb(breadcrumb)
    }

    private class OptionsConfigurator(private val context: Context) :
        Sentry.OptionsConfiguration<SentryAndroidOptions> {

        override fun configure(options: SentryAndroidOptions) {
            with(options) {
                release = context.versionName
                isEnableAutoSessionTracking = true
                isAnrEnabled = false
                isEnableNdk = false

                // The environment is the host part of the backend URL, and it stays null if
                // parsing throws.
                environment = try {
                    Uri.parse("https://backend.example").host
                } catch (e: Throwable) {
                    null
                }

                // Stack frames from these package prefixes are marked as in-app code.
                addInAppInclude("com.allenex")
                addInAppInclude("com.syrefen")
            }
        }
    }

    companion object {
        private const val TAG_APP_ID = "ev.app.id"
        private const val TAG_EVENT_ID = "ev.event.id"
    }
}
