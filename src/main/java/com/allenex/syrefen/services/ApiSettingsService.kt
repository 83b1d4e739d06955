/*
 * Keeps the shared API configuration in step with app state by running three flow collectors on a
 * main scope. The app locale's code sets the language. The current event id picks that event's
 * selected locale and settings, and the token read from them becomes the API token. The same event
 * id picks stored credentials, which set the user id and signature. Nothing is written until
 * start() runs.
 */
package com.allenex.syrefen.services

import app.service.ApiConfig
import com.syrefen.CoroutineScopes
import com.syrefen.api.content.entities.apiToken
import com.syrefen.auth.data.CredentialsDao
import com.syrefen.events.EventSettingsRepository
import com.syrefen.events.LocaleStore
import com.allenex.syrefen.services.app.CurrentEventStore
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import app.locale.LocaleProvider

class ApiSettingsService(
    private val settings: ApiConfig,
    private val appLocales: LocaleProvider,
    private val appPreferences: CurrentEventStore,
    private val eventLocales: LocaleStore,
    private val eventSettings: EventSettingsRepository,
    private val authTokens: CredentialsDao,
) {

    private val scope = CoroutineScopes.createMainScope()

    fun start() {
        appLocales.observeLocale()
            .map { appLocale -> appLocale.code }
            .distinctUntilChanged()
            .onEach { settings.language = it }
            .launchIn(scope)

        appPreferences.currentEventIdFlow()
            .flatMapLatest { eventId ->

                when (eventId) {
                    -1L -> flowOf(null)
                    else -> eventLocales.observeSelectedLocale(eventId)
                        .flatMapLatest { eventSettings.observe(eventId, locale = it) }
                        .map { it.apiToken() }
                }
            }
            .distinctUntilChanged()
            .onEach { settings.apiToken = it }
            .launchIn(scope)

        appPreferences.currentEventIdFlow()
            .flatMapLatest { authTokens.currentCredentials(eventId = it) }
            .distinctUntilChanged()
            .onEach { credentials ->
                settings.userId = when (credentials?.profileId) {
                    // Missing credentials and a profile id of -1 both give a null userId, so -1 is
                    // never written to the config.
                    null, -1L -> null
                    else -> credentials.profileId
                }

                settings.signature = when {
                    // An empty token counts as no signature, so an empty string never reaches the
                    // config.
                    credentials != null && credentials.token.isNotEmpty() -> credentials.token
                    else -> null
                }
            }
            .launchIn(scope)
    }
}
