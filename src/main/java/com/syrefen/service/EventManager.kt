/*
 * Keeps one event's content on disk, marks it as the current event, and refreshes it while it
 * stays current. sync picks a content locale and loads the event's settings; when the settings are
 * missing it fetches the content and reloads them before it records the event id. close clears
 * that id. start watches the current event id and the app locale and runs updateEvent on a
 * five-minute ticker with no initial delay and on each login for that event; a newer id or locale
 * cancels the older collection. The chosen locale is stored per event under "last_locale" so later
 * imports can reuse it.
 */
package com.syrefen.service

import app.log.Logger2 as Logger
import com.syrefen.CoroutineScopes
import com.syrefen.TickerMode
import com.syrefen.auth.AuthAction
import com.syrefen.auth.service.AuthService2
import com.syrefen.events.ContentSyncService
import com.syrefen.events.EventPreferences
import com.syrefen.events.EventSettingsRepository
import com.syrefen.events.LocaleStore
import com.syrefen.flowTicker
import com.syrefen.service.update.EventContentStore
import com.allenex.syrefen.services.app.CurrentEventStore
import app.locale.LocaleProvider

import java.io.FileNotFoundException
import java.util.concurrent.CancellationException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.withContext

class EventManager(
    private val appLocales: LocaleProvider,
    private val appPreferences: CurrentEventStore,
    private val eventLocales: LocaleStore,
    private val eventPreferences: EventPreferences,
    private val eventSettings: EventSettingsRepository,
    private val eventUpdater: EventContentStore,
    private val auth: AuthService2
) : ContentSyncService {

    override suspend fun sync(eventId: Long) {
        val locale = selectContentLocale(eventId)
        Logger.verbose(TAG, "Opening event [$eventId, $locale]")

        //Trying to load event settings to check if the event is already exist
        try {
            eventSettings.load(eventId, locale)
        } catch (ex: CancellationException) {
            throw ex
        } catch (ex: Throwable) {
            Logger.verbose(TAG, "Unable to read event settings [id = $eventId, locale = $locale]: ${ex.message}")
            // Only these two failures count as "event not on disk". Any other error propagates,
            // and the current event id is left unchanged.
            if (ex is FileNotFoundException || ex is NullPointerException) {
                //If there's no event settings - the event is missing on the disk - we need to load it
                Logger.verbose(TAG, "Updating event content since event settings are not available [id = $eventId, locale = $locale]")
                eventUpdater.fetch(eventId, locale)

                //Update content locale after fetching event data
                val updatedLocale = selectContentLocale(eventId)

                // Reloads with the locale picked after the fetch, since the fetched content may
                // offer different locales. If this load throws, sync fails and setCurrentEventId
                // is skipped.
                eventSettings.load(eventId, updatedLocale) //Trying to reload settings
            } else {
                throw ex
            }
        }

        //If content has been successfully loaded - set current event ID
        appPreferences.setCurrentEventId(eventId)
    }

    override fun close() {
        appPreferences.setCurrentEventId(null)
    }

    /**
     * Runs on the IO dispatcher. importStrings gets the app locale code and a lookup of this
     * event's stored "last_locale". The locale it returns is selected and written back, so the
     * next call starts from it.
     */
    private suspend fun selectContentLocale(eventId: Long): String {
        return withContext(Dispatchers.IO) {
            val locale = eventLocales.importStrings(eventId, appLocales.currentLocale.code) { id ->
                eventPreferences.getString(id, "last_locale", null)
            }

            //Select the imported locale
            eventLocales.selectLocale(eventId, locale)
            eventPreferences.putString(eventId, "last_locale", locale)

            locale
        }
    }

    /**
     * Created once per instance; stop cancels only its children, so the scope stays usable.
     */
    private val scope = CoroutineScopes.createMainScope()

    override fun start() {
        appPreferences.currentEventIdFlow().flatMapLatest { id ->
            if (id == -1L) {
                emptyFlow()
            } else {
                appLocales.observeLocale().flatMapLatest { locale ->
                    merge(
                        auth.observeAuthState().filter { action ->
                            action is AuthAction.LoginAction && action.eventId == id
                        },
                        //Update event every 5 minutes
                        flowTicker(
                            delayMillis = 300_000L,
                            initialDelayMillis = 0L,
                            mode = TickerMode.FIXED_DELAY
                        )
                    ).onEach {
                        // Both a matching login and a ticker tick land here. updateEvent catches
                        // non-cancellation errors, so a failed refresh does not end this
                        // collection.
                        updateEvent(id, locale.code)
                    }
                }
            }
        }.launchIn(scope)
    }

    override fun stop() {
        // Cancelling the scope's children ends the start() collection and leaves the scope open,
        // so start() can collect again when the app returns to the foreground.
        scope.coroutineContext.cancelChildren()
    }

    suspend fun updateEvent(eventId: Long, locale: String) {
        try {
            Logger.verbose(TAG, "Event update is starting [eventId=$eventId, locale=$locale]")

            // Maps the requested code to a locale the event knows. When it is null, the raw code
            // goes to fetch and nothing is selected or stored.
            val localeName = eventLocales.localeName(eventId, locale)
            if (null != localeName) {
                //Select the locale before fetching updates
                eventLocales.selectLocale(eventId, localeName)

                eventPreferences.putString(eventId, "last_locale", localeName)
            }

            eventUpdater.fetch(eventId, localeName ?: locale)

            // Runs the import and selection again after the fetch, so the selected locale and the
            // stored "last_locale" match the new content.
            selectContentLocale(eventId)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            // Failures are only logged. This keeps the ticker-driven collection in start alive
            // after an error.
            Logger.warn(TAG, "Event update is failed [eventId=$eventId, locale=$locale]", e)
        }
    }

    companion object {
        private const val TAG = "EventsService"
    }
}
