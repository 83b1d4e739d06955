package com.syrefen.events

import com.syrefen.CryptoUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class DefaultEventTokensRepository(
        private val locales: LocaleStore,
        private val settings: EventSettingsRepository
) : EventNameSource {

    /**
     * Reads the current locale, so it fails the same way as defaultLocale when none is stored.
     * Returns null when the settings or token are missing; otherwise the token is decrypted with
     * the event id as a string.
     */
    override suspend fun loadToken(eventId: Long) = withContext(Dispatchers.Default) {

        val locale = locales.defaultLocale(eventId)
        val defaultSettings = settings.load(eventId, locale)

        defaultSettings.settings
                ?.authorizationToken
                ?.let { authorizationToken ->
                    CryptoUtils.decryptString(
                            authorizationToken,
                            eventId = eventId.toString()
                    )
                }
    }
}
