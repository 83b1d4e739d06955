/*
 * Implements TokenApi by asking MobileApi for a SAS URL for a file and returning only that URL
 * string.
 */
package com.syrefen.api

import app.service.MobileApi
import com.syrefen.api.common.runApi

class DefaultStorageApi(private val mobileApi: MobileApi) : TokenApi {

    override suspend fun getSasUrl(eventToken: String, authToken: String?, fileUrl: String): String =
            runApi { mobileApi.getSasUrl(eventToken, authToken, fileUrl).sasUrl }
}
