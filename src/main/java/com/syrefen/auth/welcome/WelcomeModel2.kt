/*
 * Declares the source the welcome presenter reads onboarding content and profile state from.
 */
package com.syrefen.auth.welcome

import com.syrefen.api.content.entities.EventStrings
import kotlinx.coroutines.flow.Flow

interface WelcomeModel2 {

    suspend fun isProfileComplete(): Boolean

    fun observeOnboardingInfo(): Flow<EventStrings.OnboardingInfo>
}
