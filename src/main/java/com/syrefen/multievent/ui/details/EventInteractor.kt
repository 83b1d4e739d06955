/*
 * Suspending operations for the event details screen, covering login and bookmark checks, syncing,
 * registration, loading details or a profile, and refreshing.
 */
package com.syrefen.multievent.ui.details

import com.syrefen.profile.data.Profile2

interface EventInteractor {

    suspend fun isLoggedIn(): Boolean

    suspend fun isBookmarked(): Boolean

    suspend fun sync(): Unit?

    suspend fun register()

    suspend fun loadDetails(): EventDetails?

    suspend fun setEventAsCurrent()

    suspend fun loadProfile(): Profile2?

    suspend fun refresh()

}
