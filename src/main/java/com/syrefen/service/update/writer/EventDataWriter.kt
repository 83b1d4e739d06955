/*
 * Stores the results of one data read in the database and in several repositories. buildOperations
 * maps each result in data.data to TransactionOperations, giving each writer only the query
 * objects or repositories it needs. It then appends a content-locale operation and a
 * content-version operation. write runs the whole list through one coreDatabase.transaction call
 * on the IO dispatcher. After that it saves the speakers version and the event settings.
 */
package com.syrefen.service.update.writer

import com.syrefen.attendees.data.AttendeeRepository
import com.syrefen.auth.data.CredentialsDao
import com.syrefen.auth.service.AuthService2
import com.syrefen.db.EventDatabase
import com.syrefen.db.TransactionOperation
import com.syrefen.db.transaction
import com.syrefen.events.EventPreferences
import com.syrefen.events.EventSettingsRepository
import com.syrefen.events.EventStringsRepository
import com.syrefen.meetings.data.MeetingsRepository
import com.syrefen.profile.data.ProfileRepository
import com.syrefen.profile.data.ProfileStorage
import com.syrefen.service.update.reader.AttendeesResult
import com.syrefen.service.update.reader.IndoorMapInfoResult
import com.syrefen.service.update.reader.IndoorMapResult
import com.syrefen.service.update.reader.MapResult
import com.syrefen.service.update.reader.ProfileFieldGroupsResult
import com.syrefen.service.update.reader.ProfileResult
import com.syrefen.service.update.reader.ReaderInput
import com.syrefen.service.update.reader.ScheduleResult
import com.syrefen.service.update.reader.SpeakersResult
import com.syrefen.service.update.reader.StringsResult
import com.syrefen.service.update.reader.TagsResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Holds no mutable state of its own; every dependency is injected and only passed on to the free
 * writer functions that build the operations.
 */
class EventDataWriter(
    private val coreDatabase: EventDatabase,
    private val authService: AuthService2,
    private val tokensRepository: CredentialsDao,
    private val attendeesRepository: AttendeeRepository,
    private val meetingsRepository: MeetingsRepository,
    private val settingsRepository: EventSettingsRepository,
    private val stringsRepository: EventStringsRepository,
    private val preferences: EventPreferences,
    private val profilesRepository: ProfileRepository,
    private val profileSettingsRepository: ProfileStorage
) {
    /**
     * Suspends the caller until the transaction and both follow-up saves have finished, or until
     * one of them throws.
     */
    suspend fun write(data: ReaderInput) {
        // Moves the work onto Dispatchers.IO, so building the operation list as well as running
        // the database calls happen off the caller's dispatcher.
        withContext(Dispatchers.IO) {
            // The full list is built before anything runs and then handed over in a single call;
            // operations keep the order of data.data, with locale and version last.
            coreDatabase.transaction(buildOperations(data))

            // Runs only after the transaction call has returned; if it throws, the exception
            // leaves withContext and neither save below runs. firstOrNull passes null when the
            // input holds no SpeakersResult, and only the first one is used when there are
            // several.
            saveSpeakersVersion(
                data.request,
                data.data.filterIsInstance<SpeakersResult>().firstOrNull(),
                preferences
            )
            // Event settings are saved last, after the speakers version.
            saveEventSettings(data.request, settingsRepository)
        }
    }

    /**
     * flatMap lets each result add any number of operations, and unrecognised result types add
     * none. For example, a ScheduleResult.Loaded followed by a TagsResult gives three
     * advertisement operations, the session operations, one location operation, one tag operation,
     * and then the two trailing operations.
     */
    private fun buildOperations(data: ReaderInput): List<TransactionOperation> =
        data.data
            .flatMap { result ->
                when (result) {
                    is SpeakersResult -> writeSpeakersOperations(
                        data.request,
                        result,
                        coreDatabase.roomQueries,
                        coreDatabase.attendeeQueries,
                        coreDatabase.themeQueries
                    )

                    is ProfileResult -> listOf(
                        writeProfileOperation(
                            data.request,
                            result,
                            authService,
                            profilesRepository,
                            profileSettingsRepository,
                            tokensRepository
                        )
                    )

                    is ScheduleResult -> {
                        // Within a schedule, the operations run in this order: advertisements,
                        // then sessions, then locations, because the three lists are concatenated
                        // in that order.
                        writeAdvertisementsOperation(
                            data.request,
                            result,
                            coreDatabase.attendeeDetailsQueries,
                            coreDatabase.contentQueries,
                            coreDatabase.transacter
                        ) +
                                writeSessionsOperation(
                                    data.request,
                                    result,
                                    coreDatabase.reminderQueries,
                                    coreDatabase.attachmentQueries,
                                    coreDatabase.sessionLinkQueries,
                                    coreDatabase.sessionQueries,
                                    coreDatabase.tagSelectedQueries,
                                    coreDatabase.tagLinkQueries,
                                    coreDatabase.scheduleEntryQueries
                                ) +
                                listOf(
                                    writeLocationsOperation(
                                        data.request,
                                        result,
                                        coreDatabase.locationQueries
                                    )
                                )
                    }

                    is IndoorMapInfoResult -> writeIndoorMapCollectionOperation(
                        data.request,
                        result,
                        coreDatabase.indoorMapInfoQueries,
                        coreDatabase.indoorMapPinQueries
                    )

                    is IndoorMapResult -> listOf(
                        writeIndoorMapsOperation(
                            data.request,
                            result,
                            coreDatabase.indoorMapQueries,
                            coreDatabase.favoriteQueries
                        )
                    )

                    is MapResult -> writeGlobalMapsOperation(
                        data.request,
                        result,
                        coreDatabase.globalMapQueries,
                        coreDatabase.globalMapPinQueries
                    )

                    is AttendeesResult -> listOf(
                        writeMeetingsOperation(
                            data.request,
                            result,
                            meetingsRepository,
                            attendeesRepository
                        )
                    )

                    is TagsResult -> listOf(
                        writeTagsOperation(
                            data.request,
                            result,
                            coreDatabase.sessionTagQueries
                        )
                    )

                    is ProfileFieldGroupsResult -> listOf(
                        writeProfileFieldsOperation(
                            data.request,
                            result,
                            profileSettingsRepository
                        )
                    )

                    is StringsResult -> listOf(
                        writeEventStringsOperation(
                            data.request,
                            result,
                            stringsRepository
                        )
                    )

                    else -> emptyList()
                }
            } +
                listOf(
                    writeContentLocaleOperation(
                        data.request,
                        coreDatabase.eventQueries
                    ),
                    writeContentVersionOperation(
                        data.request,
                        coreDatabase.contentVersionQueries
                    )
                )

    /**
     * An empty companion object, declared so that the class has a companion that can be referred
     * to by name.
     */
    companion object
}
