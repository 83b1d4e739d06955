/*
 * Offers registration types as a Flow, handlers for taps on each provider, and the three provider
 * services.
 */
package com.syrefen.auth.selectmethod.social

import com.syrefen.api.content.entities.ProfileComponent
import kotlinx.coroutines.flow.Flow

interface SocialAuthViewModel {

    fun registrationTypes(): Flow<Set<ProfileComponent.RegistrationType>>

    fun authByFacebookTapped()

    fun authByVkTapped()

    fun authByLinkedinTapped()

    val facebookService: SocialAuthService
    val vkontakteService: SocialAuthService
    val linkedInService: SocialAuthService
}
