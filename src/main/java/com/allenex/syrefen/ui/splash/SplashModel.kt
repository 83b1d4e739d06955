/*
 * Decides where the app goes after the splash screen. fetchAction runs on the IO dispatcher. It
 * syncs the current event if one is set, then checks privacy acceptance, event selection and
 * registration state, in that order, to pick a route. Each call also deletes the local database
 * file and returns whether that worked alongside the route.
 */
package com.allenex.syrefen.ui.splash

import android.content.Context
import app.log.Logger2 as Logger
import com.syrefen.api.content.entities.findProfileComponent
import com.syrefen.auth.data.RegistrationSkipStore
import com.syrefen.auth.service.AuthNavigator
import com.syrefen.events.ContentSyncService
import com.syrefen.events.EventSettingsRepository
import com.syrefen.events.LocaleStore
import com.syrefen.privacy.data.PrivacyPolicyStorage
import com.syrefen.profile.data.ProfileRepository
import com.allenex.syrefen.services.app.CurrentEventStore
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException

internal class SplashModel(
    private val context: Context,
    private val authNavigator: AuthNavigator
) : SplashModel2, KoinComponent {

    /**
     * Koin resolves these lazily, on first use.
     */
    private val events by inject<LocaleStore>()
    private val appService by inject<CurrentEventStore>()
    private val eventApi by inject<ContentSyncService>()
    private val eventsLoader by inject<EventSettingsRepository>()
    private val authData by inject<RegistrationSkipStore>()
    private val privacy by inject<PrivacyPolicyStorage>()
    private val profile by inject<ProfileRepository>()

    override suspend fun fetchAction(): Splash.Action {
        return withContext(Dispatchers.IO) {
            // -1L means no event is selected, so the sync is skipped and the route is EVENTS
            // unless the policy is still unaccepted.
            val eventId = appService.getCurrentEventId()

            // Sync the event
            if (eventId != -1L) {

                try {
                    eventApi.sync(eventId)
                }
                catch (e: Throwable) {
                    // Cancellation is rethrown so the coroutine still stops. Other sync failures
                    // are only logged, and routing goes on.
                    if (e is CancellationException) {
                        throw e
                    }

                    Logger.info("Splash", "Unable to open event: ${e.message}")
                }
            }

            val route = when {

                // Get user to accept privacy policy
                !privacy.isAccepted() -> Splash.Action.Route.POLICY

                // Get user to select event
                eventId == -1L -> Splash.Action.Route.EVENTS

                // Get user to registration
                profile.getProfileId(eventId) == -1L -> {
                    val locale = events.defaultLocale(eventId)
                    val settings = eventsLoader.load(eventId, locale)
                    val component = settings.components.findProfileComponent()

                    // Registration is shown when the event has a profile component that is
                    // required or not yet skipped for this event. For example, an optional
                    // component the user skipped leads to MENU.
                    if (component != null
                        && (component.settings?.isRequired == true
                                || !authData.isRegistrationSkipped(eventId))
                    ) Splash.Action.Route.REGISTRATION else Splash.Action.Route.MENU
                }

                // Go to the menu
                else -> Splash.Action.Route.MENU
            }

            // File.delete returns false if nothing was removed, so clearDb is true only after an
            // actual deletion.
            val clearDb = deleteDatabase()

            Splash.Action(route, clearDb)
        }
    }

    override suspend fun acknowledgeRegistration() {
        withContext(Dispatchers.IO) {
            authNavigator.showLogin()
        }
    }

    private fun deleteDatabase() = context.getDatabasePath("syrefen-db").delete()
}
