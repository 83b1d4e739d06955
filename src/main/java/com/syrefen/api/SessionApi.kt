package com.syrefen.api

/**
 * Session end; logout takes only the auth code.
 */
interface SessionApi {

    suspend fun logout(authCode: String)

}
