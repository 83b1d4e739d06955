/*
 * Lists the destinations the presenter picks after an attendee search or a moderation error, added
 * to the base registration routes.
 */
package com.syrefen.auth.selectmethod

import com.syrefen.api.mobile.entities.ProfileSearchItem
import com.syrefen.auth.base.RegRouter

interface AuthSelectMethodRouter : RegRouter {

    fun showModerationNotice()
    fun showSignUp(name: String)
    fun showSearchResult(name: String, results: List<ProfileSearchItem>)
}
