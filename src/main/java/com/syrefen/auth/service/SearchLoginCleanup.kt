/*
 * Clears an event's profile, both credential sets and history, as logoutCleanup does, in a
 * different order.
 */
package com.syrefen.auth.service

/**
 * Unlike logout, this emits no action.
 */
internal suspend fun DefaultAuthService.searchLoginCleanup(eventId: Long) {
    profileSource.deleteProfile(eventId)
    authRemoteSource.clearCurrentCredentials(eventId)
    authRemoteSource.clearSearchCredentials(eventId)
    authStore.deleteHistory(eventId)
}
