package com.syrefen.auth.base

import com.syrefen.analytics.AnalyticsTracker
import com.syrefen.api.content.entities.ProfileComponent
import com.syrefen.auth.data.RegistrationSkipStore
import com.syrefen.events.EventSettingsRepository
import com.syrefen.events.LocaleStore
import com.syrefen.profile.data.Profile2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

abstract class RegModel protected constructor(
    open val eventId: Long
) : RegModel2, KoinComponent {

    override suspend fun getConfirmationTypes(): Set<ProfileComponent.ConfirmationType> =
        withContext(Dispatchers.IO) {
            settings()?.confirmationTypes ?: emptySet()
        }

    open suspend fun getDefaultCountry(): String = withContext(Dispatchers.IO) {
        settings()?.defaultCountryCode ?: "RU"
    }

    override suspend fun isProfileComplete(): Boolean {
        return withContext(Dispatchers.IO) {
            settings()?.isClosed
        } ?: false
    }

    override suspend fun isPremoderated(): Boolean {
        return withContext(Dispatchers.IO) {
            settings()?.isRequired
        }
            ?: false
    }

    override fun clearSession() {
        authRepository.setRegistrationSkipped(eventId)
    }

    /**
     * Classifies an authenticated profile into a [PostAuthAction]: [PostAuthAction.SHOW_INFO] when the
     * profile has a chat password or personal info and the event's settings ask to show attendee info.
     */
    suspend fun getPostAuthAction(profile: Profile2): PostAuthAction = withContext(Dispatchers.IO) {
        val hasProfileInfo = !(profile.chatPassword ?: profile.personalInfo).isNullOrEmpty()
        val settings = settings()
        when {
            hasProfileInfo && settings?.isShowAttendeeInfo ?: false -> PostAuthAction.SHOW_INFO
            else -> PostAuthAction.SHOW_WELCOME
        }
    }

    override val analytics: AnalyticsTracker by inject()

    /** Settings of the event's first profile component, loaded in the event's default locale. */
    internal suspend fun settings() = settingsStore.load(
        eventId,
        tokenProvider.defaultLocale(eventId)
    )
        .components
        .filterIsInstance<ProfileComponent>()
        .firstOrNull()
        ?.settings

    private val tokenProvider by inject<LocaleStore>()

    private val settingsStore by inject<EventSettingsRepository>()

    private val authRepository by inject<RegistrationSkipStore>()
}
