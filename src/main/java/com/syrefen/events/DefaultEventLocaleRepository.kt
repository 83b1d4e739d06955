package com.syrefen.events

import com.syrefen.db.CurrentLocaleQueries
import com.syrefen.db.EventQueries
import com.squareup.sqldelight.runtime.coroutines.asFlow
import com.squareup.sqldelight.runtime.coroutines.mapToList
import com.squareup.sqldelight.runtime.coroutines.mapToOneOrNull
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.withContext
import app.log.Logger2 as Logger

/**
 * Resolves which content locale to show for an event and stores the user's chosen locale per event
 * in the current-locale table.
 */
internal class DefaultEventLocaleRepository(
  private val currentLocales: CurrentLocaleQueries,
  private val contentLocales: EventQueries,
  private val defaultLocale: String
) : LocaleStore {

  override suspend fun listLocales(eventId: Long) = contentLocales.contentLocales(eventId).executeAsList()

  override suspend fun localeName(eventId: Long, locale: String) =
    contentLocales.contentLocale(eventId, locale).executeAsOneOrNull()

  /**
   * Fallback order is app locale, default locale, stored current locale, the caller's last locale,
   * then the first listed locale. If all of these miss, the app locale is returned even though the
   * event has no content in it.
   */
  override suspend fun importStrings(eventId: Long, appLocale: String, lastLocale: (Long) -> String?) =
    withContext(Dispatchers.Default) {
      Logger.trace("Content-$eventId", "Searching for ContentLocale for AppLocale $appLocale and $eventId")

      // Looking for a content locale that matches the app locale.
      var eventLocale = contentLocales.contentLocale(eventId, appLocale).executeAsOneOrNull()

      // The content locale was not found, looking for a content locale that matches the default app locale.
      if (eventLocale == null) {
        Logger.verbose("Content-$eventId", "ContentLocale for AppLocale $appLocale and $eventId not found.")
        Logger.verbose("Content-$eventId", "Searching for ContentLocale for default locale $defaultLocale")
        if (contentLocales.hasContentLocale(eventId, defaultLocale).executeAsOne()) {
          eventLocale = defaultLocale
          Logger.verbose("Content-$eventId", "ContentLocale for default locale is found: $eventLocale")
        } else {
          // The content locale was not found, looking for a content locale that matches the current locale.
          Logger.verbose("Content-$eventId", "ContentLocale for default locale $defaultLocale and $eventId not found.")
          // Reached only when the default locale is missing. A stored current locale is used only
          // if the event still has content in it.
          currentLocales.currentLocale(eventId).executeAsOneOrNull()?.let { currentLocale ->
            Logger.verbose("Content-$eventId", "Searching for ContentLocale for CurrentLocale $currentLocale")
            if (contentLocales.hasContentLocale(eventId, currentLocale).executeAsOne()) {
              Logger.verbose("Content-$eventId", "ContentLocale for CurrentLocale is found: $currentLocale")
              eventLocale = currentLocale
            }
          }
        }
      }

      // The content locale was not found, looking for last locale used for this content.
      if (eventLocale == null) {
        Logger.verbose("Content-$eventId", "ContentLocale for CurrentLocale not found. Getting last locale used for this event.")
        eventLocale = lastLocale(eventId)
      }

      // Looking for any available content locale.
      if (eventLocale == null) {
        Logger.verbose("Content-$eventId", "ContentLocale for CurrentLocale not found. Getting any available ContentLocale.")
        eventLocale = listLocales(eventId).firstOrNull()
        eventLocale?.let {
          Logger.verbose("Content-$eventId", "Content Locale is found: $eventLocale")
        }
      }

      // The result is never null; a locale with no content can still come back from here.
      eventLocale ?: appLocale
    }

  override suspend fun selectLocale(eventId: Long, locale: String) {
    withContext(Dispatchers.Default) {
      currentLocales.upsert(com.syrefen.db.CurrentLocale(eventId, locale))
    }
  }

  override suspend fun defaultLocale(eventId: Long) =
    withContext(Dispatchers.Default) {
      // executeAsOne throws when no current locale has been stored for this event, so call
      // selectLocale first.
      currentLocales.currentLocale(eventId).executeAsOne()
    }

  /**
   * Null rows are filtered out, so nothing is emitted until a locale is stored. Repeated values
   * are suppressed.
   */
  override fun observeSelectedLocale(eventId: Long) =
    currentLocales.currentLocale(eventId)
      .asFlow()
      .mapToOneOrNull(Dispatchers.Default)
      .filterNotNull()
      .distinctUntilChanged()

  override fun observeLocales() =
    currentLocales.currentLocales { eventId, locale -> CurrentLocale(eventId, locale) }
      .asFlow()
      .mapToList(Dispatchers.Default)
      .distinctUntilChanged()
}
