/*
 * Declares the model the sign-in method presenter relies on: it loads a saved name, cancels work,
 * authorises a social token and searches attendees, and getSearchResults returns the matches from
 * that search.
 */
package com.syrefen.auth.selectmethod

import com.syrefen.api.mobile.entities.ProfileSearchItem
import com.syrefen.auth.base.PostAuthAction
import com.syrefen.auth.base.RegModel2
import com.syrefen.auth.selectmethod.AuthSelectMethod.Action
import com.syrefen.auth.selectmethod.social.SocialAuthService.AuthToken

interface AuthSelectMethodModel2 : RegModel2 {

    suspend fun loadSavedName(): String?
    fun cancel()

    suspend fun authorizeSocial(token: AuthToken): PostAuthAction

    suspend fun searchAttendee(name: String): Action
    fun getSearchResults(): List<ProfileSearchItem>
}
