package com.syrefen.auth.service

import com.syrefen.auth.AuthAction
import com.syrefen.profile.data.Profile2
import kotlinx.coroutines.flow.Flow

interface AuthService2 {

    fun observeAuthState(): Flow<AuthAction>

    suspend fun hasAutoLogin(eventId: Long): Boolean

    suspend fun isLoggedIn(eventId: Long): Boolean

    suspend fun shouldShowAttendeeInfo(eventId: Long): Boolean

    suspend fun shouldShowAuthorization(eventId: Long): Boolean

    suspend fun login(eventId: Long, pin: String): Profile2

    suspend fun socialLogin(
        eventId: Long,
        type: String,
        token: String,
        userId: String,
        email: String
    ): Profile2

    /**
     * soft defaults to false when the caller omits it.
     */
    suspend fun logout(eventId: Long, soft: Boolean = false)

    suspend fun searchLogin(eventId: Long): Profile2

    suspend fun quickLogin(eventId: Long, profile: Profile2): Profile2

    /**
     * Marks that the event's profile has to be synced again: the content update found its token
     * refused, or no stored profile while the event has a profile component.
     */
    suspend fun setSyncRequired(eventId: Long, required: Boolean)
}
