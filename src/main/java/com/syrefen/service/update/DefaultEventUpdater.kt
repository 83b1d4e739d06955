/*
 * Refreshes one event's content for a locale by building a request, reading the event data,
 * reading its assets and then writing the data. Each (eventId, locale) pair gets one shared
 * runner, kept in a mutex-guarded map, and all of that pair's work goes through its runExclusive.
 * `put` and `evict` start `fetch` in the background and only log failures.
 */
package com.syrefen.service.update

import com.syrefen.ControlledRunner
import com.syrefen.analytics.AnalyticsTracker
import com.syrefen.service.update.assets.EventAssetsReader
import com.syrefen.service.update.reader.EventDataReader
import com.syrefen.service.update.writer.EventDataWriter
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers
import app.locale.LocaleProvider
import app.log.Logger2 as Logger

class DefaultEventUpdater(
    private val dataReader: EventDataReader,
    private val resourcesReader: EventAssetsReader,
    private val dataWriter: EventDataWriter,
    private val requestFactory: EventDataRequestFactory,
    private val appLocales: LocaleProvider,
    private val analytics: AnalyticsTracker
) : EventContentStore {

    private val runners = mutableMapOf<EventUpdateRequest, ControlledRunner<Unit>>()
    private val mutex = Mutex()

    override suspend fun fetch(eventId: Long, appLocale: String) {
        withContext(Dispatchers.IO) {
            // The lock covers only the map lookup, so updates for different pairs never wait on
            // each other.
            val runner = mutex.withLock {
                runners.getOrPut(EventUpdateRequest(eventId, appLocale)) { ControlledRunner() }
            }

            runner.runExclusive {
                Logger.verbose("EventUpdate", "Event update is started [eventId=$eventId, locale=$appLocale]")

                val request = requestFactory.createRequest(eventId, appLocale)
                val newData = dataReader.read(request)

                resourcesReader.read(newData)
                // Because the asset read comes first, a failure there throws before anything is
                // written.
                dataWriter.write(newData)

                Logger.verbose("EventUpdate", "Event update is finished [eventId=$eventId, locale=$appLocale]")
                analytics.appContentUpdated()
            }
        }
    }

    override fun put(eventId: Long, appLocale: String) {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                fetch(eventId, appLocale)
            } catch (t: Throwable) {
                Logger.warn("EventUpdate", "Event update is failed [eventId=$eventId, locale=$appLocale]", t)
            }
        }
    }

    override fun evict(eventId: Long) {
        // The caller gives no locale, so the current app locale is used.
        put(eventId, appLocales.currentLocale.code)
    }

    /**
     * Data-class equality gives (5, "en") twice the same runner, while (5, "de") gets its own.
     */
    private data class EventUpdateRequest(
        val eventId: Long,
        val appLocale: String
    )
}
