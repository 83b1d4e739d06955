/*
 * Display operations the presenter drives on the welcome view.
 */
package com.syrefen.auth.welcome

import com.syrefen.api.content.entities.EventStrings

internal interface WelcomeViewApi {

    fun showOnboardingInfo(onboardingInfo: EventStrings.OnboardingInfo)

    fun showWelcome()
}
