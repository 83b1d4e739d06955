package com.syrefen.auth.selectmethod.social

import com.syrefen.api.content.entities.ProfileComponent
import kotlinx.coroutines.flow.d_2

/**
 * Exposes the registration types to show and one service per provider.
 */
interface SocialAuthViewModel {

    fun registrationTypes(): d_2<Set<ProfileComponent.RegistrationType>>

    fun load()

    fun reset()

    fun clear()

    val facebookService: SocialAuthService
    val vkontakteService: SocialAuthService
    val linkedInService: SocialAuthService
}
