/*
 * Adapts two service clients to EventApi, each method forwarding its arguments to a single call
 * wrapped in runApi. Mobile calls take app or event identifiers and a locale, while content calls
 * take only a content path. Methods returning lists map a null payload to an empty list, and
 * search also signs its request.
 */
package com.syrefen.api

import app.api.content.ContentApi
import app.service.MobileApi
import com.syrefen.api.common.runApi
import com.syrefen.api.common.sign
import com.syrefen.api.exception.isNotFound
import com.syrefen.api.mobile.entities.EventSearchItem

internal class DefaultEventsApi(
        private val mobileApi: MobileApi,
        private val contentApi: ContentApi,
) : EventApi {

    override suspend fun getEventTime(apiToken: String) =
            runApi { mobileApi.getEventTime(apiToken) }

    override suspend fun getInfo(eventPublicId: String, locale: String) =
            runApi {
                mobileApi.getEventInfo(eventPublicId, locale)
            }

    override suspend fun getStrings(contentPath: String) =
            runApi { contentApi.getEventStrings(contentPath) }

    override suspend fun getVersion(contentPath: String) =
            runApi { contentApi.getConferenceInfo(contentPath) }

    override suspend fun getSettings(contentPath: String) =
            runApi { contentApi.getEventSettings(contentPath) }

    override suspend fun getSchedule(contentPath: String) =
            runApi { contentApi.getUpdatedContent(contentPath) }

    /**
     * A response whose events field is null gives an empty list, so callers never receive null
     * here.
     */
    override suspend fun getEvents(appPublicId: String, locale: String, density: String) =
            runApi { mobileApi.getEvents(appPublicId, locale, density).events ?: emptyList() }

    // A not-found error yields an empty result; any other error is rethrown.
    override suspend fun searchEvents(appPublicId: String, locale: String, query: String): List<EventSearchItem> =
            try {
                runApi {
                    // The signature covers the app id followed directly by the query, so app id a1
                    // and query jazz sign a1jazz.
                    mobileApi.searchEvents(
                            sign(appPublicId + query), appPublicId, locale, query
                    ).results ?: emptyList()
                }
            } catch (e: Throwable) {
                if (!e.isNotFound()) throw e
                emptyList()
            }
}
