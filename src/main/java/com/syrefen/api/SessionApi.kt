package com.syrefen.api

/**
 * User metrics: reports the signed-in user as active in the app.
 */
interface SessionApi {

    suspend fun sendActiveStatus(authToken: String)

}
