package com.syrefen.profile.ui.info

/**
 * Navigation targets for back, continue during onboarding, and continue otherwise.
 */
interface PersonalInfoRouter {

    fun goBack()

    fun goNext()

    fun close()
}
