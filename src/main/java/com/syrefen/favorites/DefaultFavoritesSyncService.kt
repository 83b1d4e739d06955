/*
 * Keeps the current event's favorites in step between the local database and the server, and
 * refreshes attendee details for favorited attendees. start() follows the current event id. For
 * each event it runs sync on a ticker and again after every login, and both go through
 * runner.runExclusive. A sync pushes local creates and deletes, may pull server changes since the
 * stored sync time, writes the last response to the database in one transaction, then bumps
 * syncTrigger. That bump, like a locale change, reruns the attendee fetch in the second pipeline,
 * and stop() cancels both pipelines.
 */
package com.syrefen.favorites

import com.syrefen.ControlledRunner
import com.syrefen.CoroutineScopes
import com.syrefen.TickerMode
import com.syrefen.api.AttendeesApi
import com.syrefen.api.FavoritesApi
import com.syrefen.api.mobile.entities.operations.FavoriteRequestCreate
import com.syrefen.api.mobile.entities.operations.FavoriteResponseCreate
import com.syrefen.api.mobile.entities.operations.FavoritesRequest
import com.syrefen.api.mobile.entities.operations.FavoritesResponse
import com.syrefen.api.mobile.entities.operations.OperationRequestDelete
import com.syrefen.api.mobile.entities.operations.FavoriteType as ApiFavoriteType
import com.syrefen.attendees.data.AttendeeRepository
import com.syrefen.auth.AuthAction
import com.syrefen.auth.data.CredentialsDao
import com.syrefen.auth.service.AuthService2
import com.syrefen.db.FavoriteQueries2
import com.syrefen.db.FavoriteType
import com.syrefen.db.executeAsOneOrNull
import com.syrefen.events.EventNameSource
import com.syrefen.events.EventPreferences
import com.syrefen.events.LocaleStore
import com.syrefen.flowTicker
import com.allenex.syrefen.services.app.CurrentEventStore
import app.log.Logger2
import app.mapping.toAttendeeEntity
import kotlinx.coroutines.*
import kotlinx.coroutines.flow.*
import java.util.Date
import kotlin.math.max

/**
 * Favorites synchronization service.
 */
class DefaultFavoritesSyncService internal constructor(
    private val userId: String,
    private val database: FavoriteQueries2,
    private val favoritesApi: FavoritesApi,
    private val attendeesApi: AttendeesApi,
    private val eventRepository: LocaleStore,
    private val currentEventProvider: CurrentEventStore,
    private val syncPreferences: EventPreferences,
    private val pendingChanges: CredentialsDao,
    private val eventTokenStore: EventNameSource,
    private val authService: AuthService2,
    private val attendeesStore: AttendeeRepository
) : FavoritesSyncService {
    companion object {
        // Sync interval in milliseconds (5 minutes)
        private const val SYNC_PERIOD = 300_000L
        /**
         * Per-event key in syncPreferences holding the sync time as epoch milliseconds. A missing
         * value reads as 0, so loadSyncTime returns Date(0).
         */
        private const val SYNC_TIME_KEY = "favorites.sync_time"
        private const val LOG_TAG = "Favorites"

        /**
         * Unknown or null API types map to null, which the apply loops use to skip an entry with
         * continue.
         */
        private fun ApiFavoriteType?.toDbType() = when (this) {
            ApiFavoriteType.ATTENDEE -> com.syrefen.db.FavoriteType.ATTENDEE
            ApiFavoriteType.SESSION -> com.syrefen.db.FavoriteType.SESSION
            else -> null
        }
    }

    /**
     * Owns the coroutines launched by start(); stop() cancels its children.
     */
    private val scope = CoroutineScopes.createMainScope()
    private val runner = ControlledRunner<Unit>()
    /**
     * Only changes of this counter matter, not its value. Its initial 0 lets combine run once as
     * soon as the locale flow emits.
     */
    private val syncTrigger = MutableStateFlow(0)

    private fun loadSyncTime(eventId: Long) =
        Date(syncPreferences.getLong(eventId, SYNC_TIME_KEY, 0L))

    private fun saveSyncTime(eventId: Long, date: Date) {
        syncPreferences.putLong(eventId, SYNC_TIME_KEY, date.time)
    }

    /**
     * Takes the largest updatedAt among the creates, counting a null as 0, and never moves the
     * stored time backwards. With stored 1000 and creates at 800 and 1200, 1200 is saved; with no
     * creates the maximum is 0 and 1000 stays.
     */
    private fun advanceSyncTime(eventId: Long, creates: List<FavoriteResponseCreate>) {
        val maxTime = creates.fold(0L) { currentMax, item -> max(currentMax, item.updatedAt?.time ?: 0L) }
        val oldTime = loadSyncTime(eventId)
        val newTime = Date(maxTime)
        saveSyncTime(eventId, maxOf(oldTime, newTime))
    }

    override fun start() {
        // flatMapLatest cancels the previous event's ticker and login collectors whenever the
        // event id changes, so only one event is synced at a time.
        val syncEnabled = currentEventProvider.currentEventIdFlow()
            .flatMapLatest { id ->
                // -1 means there is no current event
                if (id == -1L) {
                    Logger2.debug(LOG_TAG, "Favorites sync disabled, no current event")
                    emptyFlow()
                } else {
                    Logger2.debug(LOG_TAG, "Favorites sync enabled for event $id")

                    val periodicSync = flowTicker(SYNC_PERIOD, 0L, TickerMode.FIXED_DELAY)
                        .onEach {
                            // Every tick syncs the event id captured for this branch, not a value
                            // read later.
                            runner.runExclusive { sync(id) }
                        }

                    // Each login resets the stored time to Date(0) before syncing, so the pull
                    // that follows asks for changes since the epoch rather than since the last
                    // sync.
                    val firstSync = authService.observeAuthState()
                        .filterIsInstance<AuthAction.LoginAction>()
                        .onEach { saveSyncTime(id, Date(0)) }
                        .onEach { runner.runExclusive { sync(id) } }

                    // Both sources feed one collection; the runner keeps their syncs from running
                    // at the same time.
                    merge(periodicSync, firstSync)
                }
            }

        syncEnabled
            .launchIn(scope)

        // Second pipeline, for attendee details of favorites stored under this userId as deviceId.
        currentEventProvider.currentEventIdFlow()
            .flatMapLatest { id ->
                if (id == -1L) {
                    emptyFlow()
                } else {
                    // Reruns whenever syncTrigger changes or the event's selected locale changes.
                    // The lambda's result is discarded; its work is the side effects.
                    combine(syncTrigger, eventRepository.observeSelectedLocale(id)) { _, locale ->
                        val attendeeFavorites = database.selectIdByTypeAndDevice(
                            eventId = id,
                            type = com.syrefen.db.FavoriteType.ATTENDEE,
                            deviceId = userId
                        ).executeAsList()

                        // With no attendee favorites, no token is needed and no request is made.
                        if (attendeeFavorites.isNotEmpty()) {
                            // Without a token the request cannot be made; the error goes to the
                            // catch below, which ends only this fetch, so later triggers fetch again.
                            try {
                                val token = eventTokenStore.loadToken(id) ?: error("No event token for event $id")
                                val response = attendeesApi.getAttendees(token, locale, attendeeFavorites)
                                    .map { it.toAttendeeEntity() }

                                // The fetched attendees are mapped to entities and handed to
                                // attendeesStore.deleteAttendees.
                                attendeesStore.deleteAttendees(response)
                            } catch (e: CancellationException) {
                                // Rethrown so that switching events or stop() can still cancel an
                                // in-flight fetch.
                                throw e
                            } catch (e: Throwable) {
                                Logger2.warn(LOG_TAG, "Unable to sync favorite attendee info", e)
                            }
                        }
                    }
                }
            }
            .catch { e -> Logger2.warn(LOG_TAG, "Unable to sync favorite attendee info", e) }
            .launchIn(scope)
    }

    override fun stop() {
        // Cancels only the children, so the scope stays active and start() can launch again.
        scope.coroutineContext.cancelChildren()
    }

    /**
     * Every exception, cancellation included, is caught and logged at debug level and not
     * rethrown. A failed sync therefore does not end the ticker or login collection.
     */
    private suspend fun sync(eventId: Long) {
        try {
            Logger2.debug(LOG_TAG, "Favorites sync started for event $eventId")
            syncFavorites(eventId)
            Logger2.debug(LOG_TAG, "Favorites sync complete for event $eventId")
        } catch (e: CancellationException) {
            Logger2.debug(LOG_TAG, "Favorites sync cancelled for event $eventId")
        } catch (e: Throwable) {
            Logger2.debug(LOG_TAG, "Favorites sync failed for event $eventId: ${e.message}")
        }
    }

    /**
     * Runs on the IO dispatcher; the two database reads below run concurrently and are awaited
     * before the request is built.
     */
    private suspend fun syncFavorites(eventId: Long) = withContext(Dispatchers.IO) {
        val favoritesToAdd = async {
            // Rows from selectByServerId for this event and userId become creates, sent with
            // deviceId as applicationId. Rows of other types are dropped.
            database.selectByServerId(eventId, userId).executeAsList()
                .mapNotNull { favorite ->
                    val type = when (favorite.type) {
                        com.syrefen.db.FavoriteType.ATTENDEE -> ApiFavoriteType.ATTENDEE
                        com.syrefen.db.FavoriteType.SESSION -> ApiFavoriteType.SESSION
                        else -> return@mapNotNull null
                    }
                    FavoriteRequestCreate(
                        eventId = favorite.eventId,
                        entityId = favorite.entityId,
                        type = type,
                        applicationId = favorite.deviceId
                    )
                }
        }

        val favoritesToDelete = async {
            // Rows from selectByEventAndDevice become deletes keyed by their serverId.
            database.selectByEventAndDevice(eventId, userId).executeAsList()
                .map { OperationRequestDelete(id = it.serverId) }
        }

        // Holds the last response received. When both calls run, the pull replaces the push
        // response, and only the pull's creates and deletes are applied locally.
        var response: FavoritesResponse? = null
        val request = FavoritesRequest(
            creates = favoritesToAdd.await(),
            deletes = favoritesToDelete.await()
        )

        // Skips the push entirely when there is nothing to create or delete.
        if (request.creates.isNotEmpty() || request.deletes.isNotEmpty()) {
            response = favoritesApi.sendFavorites(request)
            // Advancing here means a pull in the same sync asks only for changes newer than what
            // the push just returned.
            advanceSyncTime(eventId, response.creates)
        }

        // The pull happens only when pendingChanges reports current credentials for this event.
        if (pendingChanges.hasCurrentCredentials(eventId)) {
            response = favoritesApi.getFavorites(since = loadSyncTime(eventId))
            advanceSyncTime(eventId, response.creates)
        }

        // If neither call was made, nothing is written and syncTrigger is left unchanged.
        response?.let {
            // One transaction, so the whole response is applied together.
            database.transaction {
                for (create in it.creates) {
                    // An entry lacking a server id or an entity id, or whose type does not map, is
                    // skipped.
                    val favoritesId = create.id ?: continue
                    val favoritesEntityId = create.entityId ?: continue
                    val favoritesType = create.type.toDbType() ?: continue

                    // Matches a local row by event, userId, entity and type; this decides between
                    // update and insert.
                    val existingFavorite = database.selectIdByFavorite(
                        eventId,
                        userId,
                        favoritesEntityId,
                        favoritesType
                    ).executeAsOneOrNull()

                    if (existingFavorite != null) {
                        //Adding the server id to the local favorite entity
                        database.updateUpdateTime(favoritesId, create.updatedAt, existingFavorite)
                    } else {
                        //Inserting the favorite missing locally
                        database.insertFavorite(
                            eventId,
                            userId,
                            favoritesId,
                            favoritesEntityId,
                            favoritesType,
                            false,
                            create.updatedAt
                        )
                    }
                }

                //Deleting the favorite on the server, removing it locally
                for (delete in it.deletes) {
                    // A delete carrying a server id removes that row. Without one, the entity and
                    // type are passed to updateType for this event, and the entry is skipped if
                    // either is missing.
                    val favoritesId = delete.id

                    if (favoritesId != null) {
                        database.deleteByServerId(favoritesId)
                    } else {
                        val favoritesEntityId = delete.entityId ?: continue
                        val favoritesType = delete.type.toDbType() ?: continue
                        database.updateType(eventId, favoritesEntityId, favoritesType)
                    }
                }
            }

            // Runs after the transaction, so the attendee fetch it triggers sees the updated
            // favorites.
            syncTrigger.value++
        }
    }
}
