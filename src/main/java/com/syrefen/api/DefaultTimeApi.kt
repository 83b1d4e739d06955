/*
 * Gets the server time from MobileApi as a Date.
 */
package com.syrefen.api

import app.service.MobileApi
import com.syrefen.api.common.runApi
import java.util.Date
import java.util.concurrent.TimeUnit

class DefaultTimeApi(private val api: MobileApi) : ServerTimeApi {

    override suspend fun getTime(): Date = runApi {
        with(api.getServerTime()) {
            // The timestamp is in seconds and Date takes milliseconds, so 1700 becomes 1700000.
            Date(TimeUnit.MILLISECONDS.convert(timestamp, TimeUnit.SECONDS))
        }
    }
}
