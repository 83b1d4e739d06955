package com.syrefen.api

/**
 * Trades a stored file URL for a signed (SAS) URL to read it with.
 */
interface TokenApi {

    suspend fun getSasUrl(eventToken: String, authToken: String?, fileUrl: String): String

}
