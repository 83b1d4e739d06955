/*
 * Declares per-event locale lookup: listing and naming locales, the default locale, observing and
 * changing the selected one, and importing strings.
 */
package com.syrefen.events

import kotlinx.coroutines.flow.Flow

interface LocaleStore {

    fun observeLocales(): Flow<List<CurrentLocale>>

    suspend fun listLocales(eventId: EventId): List<Locale>

    suspend fun localeName(eventId: EventId, locale: Locale): String?

    suspend fun defaultLocale(eventId: EventId): Locale

    fun observeSelectedLocale(eventId: EventId): Flow<Locale>

    suspend fun selectLocale(eventId: EventId, locale: Locale)

    suspend fun importStrings(eventId: EventId, locale: Locale, nameOf: (EventId) -> String?): String
}
