/*
 * Builds the Facebook, VK and LinkedIn login services and exposes which registration types an
 * event allows, plus analytics hooks for button taps. The three services are created when the
 * model is constructed, from Koin properties, and all share one listener and the same noId key.
 * The registration types come from the event's selected-locale flow, which is switched to that
 * locale's settings flow and then reduced to the profile component's set.
 */
package com.syrefen.auth.selectmethod.social

import android.content.Context
import com.syrefen.analytics.AnalyticsTracker
import com.syrefen.api.content.entities.ProfileComponent
import com.syrefen.api.content.entities.findProfileComponent
import com.syrefen.events.EventSettingsRepository
import com.syrefen.events.LocaleStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import app.flow.services.activityService
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

internal class SocialAuthModel(context: Context, private val eventId: Long, authListener: SocialAuthService.Listener) :
    SocialAuthViewModel,
    KoinComponent {

    /**
     * These holders are lazy injections; the getters below resolve each dependency only when it is
     * first used.
     */
    private val eventsHolder = inject<LocaleStore>()
    private val settingsHolder = inject<EventSettingsRepository>()
    private val analyticsHolder = inject<AnalyticsTracker>()
    /**
     * requireNotNull makes construction fail with IllegalStateException if this or any service key
     * below is not configured.
     */
    private val noIdKey = requireNotNull(getKoin().getProperty<String>("app.key.noId"))

    /**
     * All three services receive the same authListener, so every login outcome is reported to one
     * listener.
     */
    private val facebookAuth =
        FacebookAuthService(
            requireNotNull(getKoin().getProperty<String>("app.key.facebook")),
            context.activityService(),
            authListener,
            noIdKey
        )

    private val vkAuth =
        VkontakteAuthService(
            requireNotNull(getKoin().getProperty<String>("app.key.vk")),
            context.activityService(),
            authListener,
            noIdKey
        )

    private val linkedInAuth =
        SocialAuthServiceLinkedIn(
            requireNotNull(getKoin().getProperty<String>("app.key.linkedIn.appId")),
            requireNotNull(getKoin().getProperty<String>("app.key.linkedIn.appKey")),
            requireNotNull(getKoin().getProperty<String>("app.linkedIn.redirectUrl")),
            context.activityService(),
            authListener,
            noIdKey
        )

    private val analytics get() = analyticsHolder.value
    private val events get() = eventsHolder.value
    private val settings get() = settingsHolder.value

    /**
     * Because of flatMapLatest, a locale change cancels the settings subscription for the old
     * locale; after a switch from locale A to B, only B's settings are emitted. A missing profile
     * component or missing settings gives an empty set.
     */
    override fun registrationTypes(): Flow<Set<ProfileComponent.RegistrationType>> =
        events.observeSelectedLocale(eventId).flatMapLatest { locale ->
            settings.observe(eventId, locale)
        }
            .map { eventSettings ->
                eventSettings.components.findProfileComponent()?.settings?.registrationTypes ?: emptySet()
            }

    override fun authByVkTapped() {
        analytics.authByVkTapped()
    }

    override fun authByLinkedinTapped() {
        analytics.authByLinkedinTapped()
    }

    override fun authByFacebookTapped() {
        analytics.authByFacebookTapped()
    }

    /**
     * Each getter returns the instance built once at construction, so bind, login and unbind calls
     * from the presenter all act on the same object.
     */
    override val facebookService get() = facebookAuth

    override val linkedInService get() = linkedInAuth

    override val vkontakteService get() = vkAuth
}
