package com.syrefen.api

import com.syrefen.api.mobile.entities.AuthResponse
import com.syrefen.api.mobile.entities.PinStatus
import com.syrefen.api.mobile.entities.ProfileSearchItem
import com.syrefen.api.mobile.entities.QuickstartInfo
import com.syrefen.api.mobile.entities.RegistrationRequest
import com.syrefen.api.mobile.entities.RegistrationResponse

/**
 * Sign-in, registration and PIN calls; event ids here are Long.
 */
interface AuthApi {

    suspend fun getQuickstartInfo(eventId: Long, attendeeId: Long, token: String): QuickstartInfo

    /**
     * Attendees matching the query, for picking one's own profile before sign-in.
     */
    suspend fun search(eventId: Long, query: String?): List<ProfileSearchItem>

    suspend fun quickstart(eventId: Long, profileId: Long, token: String): AuthResponse

    /**
     * Sign-in with a social network's token; userId and email may be left out.
     */
    suspend fun authorize(eventId: Long, type: String, token: String, userId: String?, email: String?): AuthResponse

    /**
     * Sign-in by PIN; a rejected PIN is thrown as UnauthorizedException.
     */
    suspend fun authorize(eventId: Long, pin: String): AuthResponse

    suspend fun register(request: RegistrationRequest): RegistrationResponse

    suspend fun requestPin(eventId: Long, attendeeId: Long): PinStatus
}
