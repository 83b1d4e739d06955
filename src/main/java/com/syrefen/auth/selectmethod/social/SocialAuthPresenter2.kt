/*
 * Receives the social auth view's lifecycle, button clicks and activity results.
 */
package com.syrefen.auth.selectmethod.social

import android.content.Intent

interface SocialAuthPresenter2 {

    fun attachView(view: SocialAuthScreen)

    fun detachView()

    fun onFacebookClick()

    fun onVkontakteClick()

    fun onLinkedInClick()

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}
