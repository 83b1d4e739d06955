/*
 * Supplies the welcome screen's data for one event: a one-time check that the profile answers
 * cover every field group, and a stream of onboarding text that follows the selected locale.
 * Dependencies come lazily from Koin, and both paths do their repository work on the IO
 * dispatcher.
 */
package com.syrefen.auth.welcome

import com.syrefen.api.content.entities.EventStrings
import com.syrefen.events.EventStringsRepository
import com.syrefen.events.LocaleStore
import com.syrefen.profile.data.ProfileRepository
import com.syrefen.profile.data.ProfileStorage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class WelcomeModel(
    private val eventId: Long,
) : WelcomeModel2, KoinComponent {

    private val eventRepository: LocaleStore by inject()
    private val profileRepository: ProfileRepository by inject()
    private val profileStore: ProfileStorage by inject()
    private val onboardingRepository: EventStringsRepository by inject()

    // The profile is full when every field group has at least one non-empty value.
    override suspend fun isProfileComplete(): Boolean = withContext(Dispatchers.IO) {
        val profileId = profileRepository.getProfileId(eventId)
        val values = profileRepository.getProfileValues(profileId)
        val fields = profileStore.getProfileFields(eventId)
        // With no fields, groups is empty and the result is true. For groups A{1,2} and B{3}, a
        // non-empty value for field 2 but none for 3 gives false.
        val groups = fields.groupBy { it.groupId }.values
        groups.all { group ->
            group.any { field ->
                values.any { it.fieldId == field.id && !it.isEmpty }
            }
        }
    }

    /**
     * Each locale emission reloads the strings. A null load gives defaults, and any error emits
     * defaults once and then ends the stream.
     */
    override fun observeOnboardingInfo(): Flow<EventStrings.OnboardingInfo> =
        eventRepository.observeSelectedLocale(eventId)
            .map { onboardingRepository.load(eventId, it) }
            .map { it?.onboardingInfo ?: EventStrings.OnboardingInfo() }
            .catch { emit(EventStrings.OnboardingInfo()) }
            .distinctUntilChanged()
            .flowOn(Dispatchers.IO)
}
