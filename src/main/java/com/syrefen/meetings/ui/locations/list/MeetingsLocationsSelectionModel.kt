/*
 * Drives a meeting location picker by merging the server's locations, the user's stored hint and
 * the meeting's initial location into adapter items while tracking one selected location. reload
 * seeds the selection from the meeting details, then combines three flows in a main scope. That
 * pipeline publishes LOADING, then items followed by SUCCESS, or an error state. The selection is
 * a MutableStateFlow written by clicks and from inside the pipelines, so each changed value
 * re-runs the combine. The ids -5 (stored hint) and -6 (initial custom location) stand in for
 * locations without a server id and become null again in onAddClick.
 */
package com.syrefen.meetings.ui.locations.list

import com.syrefen.api.MeetingsApi
import com.syrefen.api.exception.ApiException
import com.syrefen.createMainScope
import com.syrefen.meetings.data.MeetingsLocationStore
import com.syrefen.meetings.ui.MeetingDetailsScopeModel
import com.syrefen.meetings.ui.locations.list.LocationListItem.AddLocationItem
import com.syrefen.meetings.ui.locations.list.LocationListItem.HeaderLocal
import com.syrefen.meetings.ui.locations.list.LocationListItem.Location
import com.syrefen.profile.data.ProfileRepository
import com.minyushov.adapter.AdapterItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class MeetingsLocationsSelectionModel(
        override val eventId: Long,
        private val meetingDetails: MeetingDetailsScopeModel
) : LocationsListViewModel, KoinComponent {

    private val repository: MeetingsLocationStore by inject()
    private val api: MeetingsApi by inject()
    private val profileData: ProfileRepository by inject()

    /**
     * Set after the first reload, so later reloads never overwrite the current selection with the
     * meeting's saved location.
     */
    private var initialized: Boolean = false
    /**
     * Last hint value seen, kept to detect when the hint changes between emissions.
     */
    private var localLocation: String? = null

    /**
     * replay = 1 lets a collector that subscribes late still receive the latest state and items.
     */
    private val stateFlow = MutableSharedFlow<MeetingsLocationsSelection.State>(replay = 1)
    private val itemsFlow = MutableSharedFlow<List<AdapterItem>>(replay = 1)

    /**
     * Sentinel meaning nothing is chosen yet; it is compared by equality, and the combine replaces
     * it with a real choice when one exists.
     */
    private val emptyLocation = Location(-1, "", true)
    /**
     * Null until applyInitialSelection runs, and filterNotNull holds the combine back until then.
     */
    private val selectedLocation = MutableStateFlow<Location?>(null)

    private val scope: CoroutineScope = createMainScope()

    private fun applyInitialSelection() {
        if (!initialized) {
            meetingDetails.location?.let {
                selectedLocation.value = Location(it.id, it.name, true)
            } ?: run {
                selectedLocation.value = emptyLocation
            }
        }

        initialized = true
    }

    private fun loadData() {
        combine(
                selectedLocation.filterNotNull(),
                observeLocations(),
                observeLocalLocation()
        ) { selected, locationsData, local ->
            val list = arrayListOf<AdapterItem>()
            val initial = meetingDetails.initialLocation
            // A location without an id is either the initial custom one (-6) or the local one (-5)
            when {
                // The selection has no id, so it gets a synthetic one: -6 if it matches the
                // initial location's name and that name differs from the hint, otherwise -5. For
                // example, initial "Room A", hint "Desk", selected "Room A" gives -6. The write
                // triggers another combine pass.
                selected.id == null -> when {
                    selected.name == initial?.name && initial?.name != local -> {
                        selectedLocation.value = selected.copy(id = -6)
                    }
                    else -> {
                        selectedLocation.value = selected.copy(id = -5)
                    }
                }
            }

            if (locationsData.isNotEmpty()) {
                list += LocationListItem.FooterItem
            }

            locationsData.forEach {
                // The null check keeps a selection without an id from marking any server location.
                list += LocationListItem.Location(it.first, it.second, selected.id != null && it.first == selected.id)
            }

            initial?.run {
                val locId = this.id
                val name = this.name

                when {
                    // A confirmed meeting's initial location with a server id is appended only
                    // when the available list lacks it, so it can still be shown and kept.
                    locId != null && meetingDetails.status == MeetingDetailsScopeModel.Status.CONFIRMED -> {
                        if (locationsData.none { item -> item.first == locId }) {
                            list += LocationListItem.Location(locId, name, locId == selected.id)
                        }
                    }
                    // A custom initial name equal to the hint is skipped because the -5 entry
                    // below already shows it.
                    locId == null && name != local -> {
                        list += LocationListItem.ProgressItem
                        list += LocationListItem.Location(-6, name, selected.id == -6L)
                    }
                }
            }

            // The flag is true when there is no hint, and it is followed by either the add item or
            // the hint entry.
            list += HeaderLocal(local.isEmpty())

            when {
                local.isEmpty() -> {
                    list += AddLocationItem
                }
                else -> {
                    list += LocationListItem.Location(-5, local, selected.id == -5L)
                }
            }

            // Selecting the first or local location if it has not been selected yet
            if (selectedLocation.value == emptyLocation) {
                // The first server location is preferred, then the hint. If both are empty, the
                // selection stays emptyLocation.
                locationsData.firstOrNull()?.run {
                    selectedLocation.value = Location(this.first, this.second, true)
                } ?: run {
                    if (local.isNotEmpty()) {
                        selectedLocation.value = Location(-5, local, true)
                    }
                }
            }

            list
        }.onStart {
            stateFlow.emit(MeetingsLocationsSelection.State.LOADING)
        }.catch {
            stateFlow.emit(when (it) {
                is ApiException -> MeetingsLocationsSelection.State.SERVER_ERROR
                else -> MeetingsLocationsSelection.State.LOADING_ERROR
            })
        }.onEach {
            itemsFlow.emit(it)
            stateFlow.emit(MeetingsLocationsSelection.State.SUCCESS)
        }.launchIn(scope)
    }

    private fun observeLocalLocation() = profileData
            .observeProfileIds(eventId)
            .flatMapLatest {
                repository.observeHint(it)
            }.map {
                it ?: ""
            }.onEach { new ->
                val old = localLocation
                val model = selectedLocation.value

                // The hint is selected when it first becomes non-empty after being empty, or when
                // it changes while already selected. On the first emission old is null, so only an
                // existing -5 selection is updated.
                if (old?.isEmpty() == true && new.isNotEmpty() || model?.id == -5L && old != new) {
                    selectedLocation.value = Location(-5, new, true)
                }
            }.onEach {
                when {
                    // A hint cleared while selected resets the choice, letting the combine fall
                    // back to the first server location.
                    it.isEmpty() && selectedLocation.value?.id == -5L -> {
                        selectedLocation.value = emptyLocation
                    }
                }

                // Stored only after both checks, because the previous onEach needs the old value.
                localLocation = it
            }

    /**
     * A real date yields the locations available on that day, and a missing or empty date yields
     * all locations. Entries without an id are dropped, and a missing name becomes "".
     */
    private fun observeLocations() = meetingDetails.date
            .takeIf {
                it != null && it != MeetingDetailsScopeModel.emptyDate
            }?.date?.let { date ->
                flow {
                    emit(ArrayList<Pair<Long, String>>().apply {
                        api.getAvailableLocations(date).forEach {
                            it.id?.let { id -> this += id to (it.name ?: "") }
                        }

                    })
                }
            } ?: flow {
                val result = arrayListOf<Pair<Long, String>>()

                api.getLocations().forEach {
                    it.id?.let { id -> result += id to (it.name ?: "") }
                }

                emit(result)
            }

    /**
     * distinctUntilChanged keeps the repeated SUCCESS from each combine pass from reaching
     * collectors twice.
     */
    override val state: Flow<MeetingsLocationsSelection.State>
        get() = stateFlow.distinctUntilChanged().flowOn(Dispatchers.Main)

    override fun reload() {
        applyInitialSelection()
        loadData()
    }

    override val items: Flow<List<AdapterItem>>
        get() = itemsFlow.distinctUntilChanged().flowOn(Dispatchers.Main)

    /**
     * Writes the selection back to the meeting, with null or emptyLocation clearing it and the
     * synthetic ids -5 and -6 turned back into a null id that keeps the name.
     */
    override fun onAddClick() {
        selectedLocation.value?.let {
            if (it == emptyLocation) {
                meetingDetails.updateLocation(MeetingDetailsScopeModel.emptyLocation)
            } else {
                meetingDetails.updateLocation(MeetingDetailsScopeModel.Location(
                        when (it.id) {
                            -5L, -6L -> null
                            else -> it.id
                        }, it.name
                ))
            }
        } ?: run {
            meetingDetails.updateLocation(MeetingDetailsScopeModel.emptyLocation)
        }
    }

    override fun onLocationClick(locationItem: Location) {
        selectedLocation.value = locationItem
    }

    override fun onCleared() {
        // Cancelling the scope stops every pipeline started by reload.
        scope.coroutineContext.cancel()
    }

    companion object
}
