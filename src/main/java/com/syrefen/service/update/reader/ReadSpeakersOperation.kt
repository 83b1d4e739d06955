/*
 * Loads an event's speakers list. It returns Empty early when the stored version is at least the
 * request's time and a url is already saved. The url is cached in event preferences under a key
 * built from the md5 hex of the private content path. When no url is stored, a signed url is
 * fetched through the token api, using the settings' api token and the current credentials' token.
 * Every failure other than cancellation is logged and becomes Empty.
 */
package com.syrefen.service.update.reader

import app.log.Logger2
import com.syrefen.api.AttendeesApi
import com.syrefen.api.TokenApi
import com.syrefen.api.content.entities.findProfileComponent
import com.syrefen.api.content.entities.apiToken
import com.syrefen.auth.data.CredentialsDao
import com.syrefen.events.EventPreferences
import com.syrefen.service.update.EventDataRequest
import okio.ByteString.Companion.encodeUtf8
import java.util.concurrent.CancellationException

class ReadSpeakersOperation(
        request: EventDataRequest,
        private val preferences: EventPreferences,
        private val tokens: CredentialsDao,
        private val attendeesApi: AttendeesApi,
        private val storageApi: TokenApi) : ReadOperation<SpeakersResult>(request) {

    override suspend fun load(): SpeakersResult {

        // The speakers url is kept in preferences, keyed by a hash of the content path

        val eventId = request.eventId
        val urlKey = "speakers." + request.privateContentPath.encodeUtf8().md5().hex() + ".url"

        var url = preferences.getString(eventId, urlKey)
        val versionKey = "speakers." + request.privateContentPath.encodeUtf8().md5().hex() + ".version"
        val oldVersion = preferences.getLong(eventId, versionKey, 0L)

        // For example, a stored version of 500 with a request time of 400 and a saved url returns
        // Empty. With no saved url, the fetch goes ahead whatever the version.
        if (oldVersion >= request.version.time && !url.isNullOrEmpty()) {

            return SpeakersResult.Empty
        }

        if (url.isNullOrEmpty()) {

            val settingsUrl = request.settings.apiToken() ?: return SpeakersResult.Empty

            val profileComponent = request.settings.components.findProfileComponent()
            // A missing profile component or setting counts as not required, so a null token may
            // then be passed to getSasUrl.
            val accessTokenRequired = profileComponent?.settings?.isRequired ?: false

            val credentials = tokens.getCurrentCredentials(eventId)

            if (accessTokenRequired && credentials?.token == null) {

                return SpeakersResult.Empty
            }

            url = try {

                storageApi.getSasUrl(settingsUrl, credentials?.token, "${request.privateContentPath}/Speakers.json")

            } catch (e: CancellationException) {

                // Cancellation is rethrown so the catch-all below does not swallow coroutine
                // cancellation.
                throw e

            } catch (e: Throwable) {

                Logger2.warn("Speakers", "Unable to get speakers url", e)

                return SpeakersResult.Empty
            }
        }

        val speakers = try {

            attendeesApi.getSpeakers(url!!)

        } catch (e: CancellationException) {

            throw e

        } catch (e: Throwable) {

            Logger2.warn("Speakers", "Unable to get speakers", e)

            return SpeakersResult.Empty
        }

        return try {

            // The url is stored only after the speakers load succeeds, so a failed fetch caches
            // nothing.
            preferences.putString(eventId, urlKey, url)

            SpeakersResult.Loaded(speakers)

        } catch (e: CancellationException) {

            throw e

        } catch (e: Throwable) {

            Logger2.warn("Speakers", "Unable to get speakers", e)

            SpeakersResult.Empty
        }
    }
}
