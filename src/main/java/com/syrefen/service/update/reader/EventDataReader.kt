/*
 * Turns one event data request into a set of read operations chosen by the event's configured
 * components, runs them concurrently on the IO dispatcher, and pairs their results with the
 * request in a ReaderInput. buildOperations decides which reads apply, and each create helper
 * wires one operation to the request and the collaborators it needs. The class holds those
 * collaborators only to pass them on. Profile, event strings and profile fields are read for every
 * request, whatever its components.
 */
package com.syrefen.service.update.reader

import com.syrefen.api.EventApi
import com.syrefen.api.AttendeesApi
import com.syrefen.api.MapsApi
import com.syrefen.api.MeetingsApi
import com.syrefen.api.TagsApi
import com.syrefen.api.UserProfileApi
import com.syrefen.api.TokenApi
import com.syrefen.api.content.entities.MapComponent
import com.syrefen.api.content.entities.MeetingsComponent
import com.syrefen.api.content.entities.ScheduleComponent
import com.syrefen.api.content.entities.SpeakersComponent
import com.syrefen.auth.data.CredentialsDao
import com.syrefen.events.EventNameSource
import com.syrefen.events.EventPreferences
import com.syrefen.profile.data.ProfileRepository
import com.syrefen.service.update.EventDataRequest
import com.syrefen.service.update.EventVersionChecker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext
import app.locale.LocaleProvider

@Suppress("LongParameterList")
class EventDataReader(
        private val locales: LocaleProvider,
        private val eventsApi: EventApi,
        private val attendeesApi: AttendeesApi,
        private val mapsApi: MapsApi,
        private val meetingsApi: MeetingsApi,
        private val tagsApi: TagsApi,
        private val profileApi: UserProfileApi,
        private val storageApi: TokenApi,
        private val preferences: EventPreferences,
        private val tokens: CredentialsDao,
        private val eventTokens: EventNameSource,
        private val profiles: ProfileRepository,
        private val versions: EventVersionChecker
) {

    /**
     * Components are visited in their configured order, and some component kinds ask for the same
     * read. For example, a settings list holding both a speakers and a schedule component calls
     * createSpeakersOperation twice.
     */
    private fun buildOperations(input: EventDataRequest): Set<ReadOperation<*>> {
        val operations = mutableListOf<ReadOperation<*>>()
        input.settings.components.forEach { component ->
            when (component) {
                is SpeakersComponent -> operations.add(createSpeakersOperation(input))
                is ScheduleComponent -> {
                    // A schedule needs speaker, tag and indoor map collection data besides its own
                    // entries, so all four reads are queued for it.
                    operations.add(createSpeakersOperation(input))
                    operations.add(createScheduleOperation(input))
                    operations.add(createTagsOperation(input))
                    operations.add(createIndoorMapCollectionOperation(input))
                }
                is MeetingsComponent -> operations.add(createMeetingsOperation(input))
                is MapComponent -> {
                    // The indoor map collection is also queued by a schedule component, so a
                    // request with both components adds it twice.
                    operations.add(createIndoorMapCollectionOperation(input))
                    operations.add(createIndoorMapsOperation(input))
                    operations.add(createGlobalMapOperation(input))
                }
            }
        }
        // These three are appended after the component loop, so they are read even when the
        // component list is empty.
        operations.add(createProfileOperation(input))
        operations.add(createEventStringsOperation(input))
        operations.add(createProfileFieldsOperation(input))
        // toSet keeps the first of any elements that compare equal and preserves insertion order.
        // Every create call builds a new instance, so whether repeated kinds collapse depends on
        // how ReadOperation instances compare.
        return operations.toSet()
    }

    private fun createEventStringsOperation(input: EventDataRequest) = ReadEventStringsOperation(
            input,
            versions,
            eventsApi
    )

    private fun createGlobalMapOperation(input: EventDataRequest) = ReadGlobalMapOperation(
            input,
            versions,
            mapsApi
    )

    private fun createIndoorMapCollectionOperation(input: EventDataRequest) = ReadIndoorMapCollectionOperation(
            input,
            versions,
            mapsApi
    )

    private fun createIndoorMapsOperation(input: EventDataRequest) = ReadIndoorMapsOperation(
            input,
            versions,
            mapsApi
    )

    private fun createMeetingsOperation(input: EventDataRequest) = ReadMeetingsOperation(
            input,
            tokens,
            profiles,
            meetingsApi,
            attendeesApi
    )

    private fun createProfileOperation(input: EventDataRequest) = ReadProfileOperation(
            input,
            tokens,
            eventTokens,
            profileApi,
            locales
    )

    private fun createProfileFieldsOperation(input: EventDataRequest) = ReadProfileFieldsOperation(
            input,
            versions,
            profileApi
    )

    private fun createScheduleOperation(input: EventDataRequest) = ReadScheduleOperation(
            input,
            versions,
            eventsApi
    )

    private fun createSpeakersOperation(input: EventDataRequest) = ReadSpeakersOperation(
            input,
            preferences,
            tokens,
            attendeesApi,
            storageApi
    )

    private fun createTagsOperation(input: EventDataRequest) = ReadTagsOperation(
            input,
            versions,
            tagsApi
    )

    /**
     * Each operation's load runs in its own async child of the withContext scope, so the reads
     * overlap. awaitAll returns results in the set's iteration order. If any load throws, the
     * remaining children are cancelled and the exception leaves read.
     */
    suspend fun read(request: EventDataRequest): ReaderInput = withContext(Dispatchers.IO) {
        val operations = buildOperations(request)
        if (operations.isEmpty()) {
            ReaderInput(request, emptyList())
        } else {
            val results = operations
                    .map { operation ->
                        async { operation.load() }
                    }
                    .awaitAll()
            ReaderInput(request, results)
        }
    }
}
