/*
 * Lets a presenter show or hide the panel and each provider button, enable them, and receive
 * activity results.
 */
package com.syrefen.auth.selectmethod.social

import app.flow.services.ActivityService

interface SocialAuthScreen : ActivityService.ActivityResultListener {

    fun setViewVisible(visible: Boolean)

    fun setFacebookButtonVisible(visible: Boolean)

    fun setVkontakteButtonVisible(visible: Boolean)

    fun setLinkedInButtonVisible(visible: Boolean)

    fun setEnabled(enabled: Boolean)
}
