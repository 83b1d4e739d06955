package com.syrefen.api

import com.syrefen.api.mobile.entities.AuthResponse
import com.syrefen.api.mobile.entities.PinStatus
import com.syrefen.api.mobile.entities.ProfileSearchItem
import com.syrefen.api.mobile.entities.QuickstartInfo
import com.syrefen.api.mobile.entities.RegistrationRequest
import com.syrefen.api.mobile.entities.RegistrationResponse

/**
 * Login, registration and PIN checks; event ids here are Long, unlike the String ids in other
 * interfaces.
 */
interface AuthApi {

    suspend fun login(eventId: Long, profileId: Long, password: String): AuthResponse

    suspend fun getPinStatus(eventId: Long, pin: Long): PinStatus

    /**
     * firstName and lastName are nullable, so callers may leave the name out.
     */
    suspend fun authenticate(eventId: Long, email: String, password: String, firstName: String?, lastName: String?): AuthResponse

    suspend fun loginWithToken(eventId: Long, authToken: String): AuthResponse

    suspend fun getProfileSearch(eventId: Long, id: String): List<ProfileSearchItem>

    suspend fun getQuickstartInfo(eventId: Long, profileId: Long, authToken: String): QuickstartInfo

    suspend fun register(registrationRequest: RegistrationRequest): RegistrationResponse

}
