/*
 * Loads the profile and notification settings for one event in parallel and maps each outcome to a
 * ProfileResult. A missing profile component, credentials or event token yields Missing before any
 * API call. A concurrent, fire-and-forget update of the profile language is logged on failure and
 * never changes the result, while cancellation always propagates.
 */
package com.syrefen.service.update.reader

import com.syrefen.api.UserProfileApi
import com.syrefen.api.content.entities.findProfileComponent
import com.syrefen.api.exception.isUnauthorized
import com.syrefen.auth.data.CredentialsDao
import com.syrefen.events.EventNameSource
import com.syrefen.service.update.EventDataRequest
import app.log.Logger2
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import app.locale.LocaleProvider
import java.util.concurrent.CancellationException

internal class ReadProfileOperation(
    request: EventDataRequest,
    private val tokens: CredentialsDao,
    private val eventTokens: EventNameSource,
    private val api: UserProfileApi,
    private val locales: LocaleProvider
) : ReadOperation<ProfileResult>(request) {

    /**
     * supervisorScope keeps a failing child from cancelling its siblings, and it returns only
     * after the language update launched below has also finished.
     */
    override suspend fun load() = supervisorScope {
        if (request.settings.components.findProfileComponent() == null) return@supervisorScope ProfileResult.Missing

        runCatching {
            val credentials = tokens.getCurrentCredentials(request.eventId)
                ?: return@supervisorScope ProfileResult.Missing

            val eventToken = eventTokens.loadToken(request.eventId)
                ?: return@supervisorScope ProfileResult.Missing

            // Both reads start before either is awaited, so they run concurrently; an exception
            // from either is rethrown by await into the surrounding runCatching.
            val profileAsync = async {
                api.getProfile(
                        eventToken,
                        credentials.token,
                        credentials.profileId
                    )
                }

            val notificationsAsync = async {
                    api.getNotificationSettings(credentials.token)
                }

            launch {
                runCatching {
                        api.setProfileLanguage(
                                eventToken,
                                credentials.token,
                                locales.currentLocale.code
                            )
                    }.onFailure {
                    if (it is CancellationException) throw it
                    Logger2.info("Profile", "Unable to update profile language: ${it.message}")
                }
            }

            ProfileResult.Loaded(
                profileAsync.await(),
                notificationsAsync.await()
            )
        }.getOrElse {
            // Cancellation is rethrown rather than reported as Failed; errors that isUnauthorized
            // accepts give Unchanged, and every other error gives Failed.
            if (it is CancellationException) throw it
            when {
                it.isUnauthorized() -> ProfileResult.Unchanged
                else -> ProfileResult.Failed
            }
        }
    }
}
