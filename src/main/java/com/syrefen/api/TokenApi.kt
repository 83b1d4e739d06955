package com.syrefen.api

/**
 * Returns the token as a plain String.
 */
interface TokenApi {

    suspend fun fetchToken(eventId: String, email: String, id: String): String

}
