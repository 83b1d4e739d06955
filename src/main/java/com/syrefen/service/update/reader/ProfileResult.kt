/*
 * Outcome of a profile read with four cases: Loaded pairs the profile with its notification
 * settings, while Missing, Failed and Unchanged carry no data.
 */
package com.syrefen.service.update.reader

import com.syrefen.api.mobile.entities.NotificationsSettings
import com.syrefen.api.mobile.entities.Profile

sealed class ProfileResult : ReadOperation.Result2 {

    class Loaded(val profile: Profile, val settings: NotificationsSettings) : ProfileResult()

    object Missing : ProfileResult()

    object Failed : ProfileResult()

    object Unchanged : ProfileResult()
}
