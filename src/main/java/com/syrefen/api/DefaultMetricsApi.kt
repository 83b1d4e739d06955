/*
 * Reports the user as active by sending an app-usage metric with the caller's auth token through
 * the mobile service, inside runApi.
 */
package com.syrefen.api

import com.syrefen.api.common.runApi
import com.syrefen.api.mobile.entities.UserMetrics
import app.service.MobileApi

class DefaultMetricsApi(private val mobileApi: MobileApi) : SessionApi {

    override suspend fun sendActiveStatus(authToken: String): Unit = runApi {
        mobileApi.sendUserMetrics(authToken, UserMetrics(UserMetrics.ActivityType.APP_USAGE))
    }
}
