package com.syrefen.service.update

import com.syrefen.api.EventApi
import com.syrefen.events.EventSettingsRepository
import com.syrefen.multievent.data.EventsRepository
import java.io.FileNotFoundException
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

class EventDataRequestFactory(
    private val events: EventsRepository,
    private val settings: EventSettingsRepository,
    private val api: EventApi,
    private val versions: EventVersionChecker
) {

    /**
     * Creates a [EventDataRequest] instance using the given parameters [eventId] and [appLocale].
     *
     * In order to prepare the given parameters for [EventDataRequest] it resolves event content info and version
     * using API server and reuses locally stored settings when the version is current.
     *
     * @param eventId event identifier
     * @param appLocale application locale code
     * @return contains actual request data
     */
    suspend fun createRequest(eventId: Long, appLocale: String): EventDataRequest =
        withContext(Dispatchers.IO) {
            val key = events.getPublicId(eventId)

            val info = api.getInfo(key, appLocale)

            val contentPath = checkNotNull(info.contentPath) { "'contentPath' cannot be null" }
            val privateContentPath = checkNotNull(info.privateContentPath) { "'privateContentPath' cannot be null" }
            val contentLocale = checkNotNull(info.contentLocale) { "'contentLocale' cannot be null" }

            val eventVersion = api.getVersion(contentPath)
            val eventVersionName = checkNotNull(eventVersion.version) { "'version' cannot be null" }

            // Stored settings are reused only when the server version is current for this event
            // and content locale; otherwise they are fetched again and marked new.
            val cachedContent = when {
                !versions.isCurrent(eventId, contentLocale, eventVersionName) -> null

                else -> try {
                    settings.load(eventId, contentLocale) to false
                } catch (t: Throwable) {
                    when (t) {
                        is FileNotFoundException,
                        is NullPointerException -> null
                        else -> throw t
                    }
                }
            }

            // Precedence makes this cachedContent ?: (api.getSettings(contentPath) to true), so
            // the API is called only when the cache is null.
            val (eventContent, isContentNew) = cachedContent
                ?: api.getSettings(contentPath) to true

            EventDataRequest(
                eventId = eventId,
                appLocale = appLocale,
                contentPath = contentPath,
                privateContentPath = privateContentPath,
                contentLocale = contentLocale,
                version = eventVersionName,
                settings = eventContent,
                forced = isContentNew
            )
        }
}
