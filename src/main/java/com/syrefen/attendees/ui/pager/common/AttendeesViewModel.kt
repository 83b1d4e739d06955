/*
 * Backs a paged attendee list: it serves the paging data cached in viewModelScope and derives
 * loading and empty-screen states from the adapter's filtered load states. When the model is
 * created, it checks once whether the meetings-time alert applies to this event. If it does, it
 * emits reloadSignal and records the alert as shown. Item clicks go to router.setItems, and
 * checkbox toggles go through setFavorite to the favorites use case.
 */
package com.syrefen.attendees.ui.pager.common

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.syrefen.attendees.data.AttendeeItem
import com.syrefen.attendees.domain.FavoriteAttendeeUseCase
import com.syrefen.attendees.ui.pager.AttendeesAdapter
import com.allenex.syrefen.ui.common.view.PlaceholderView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * Contains data to display on an attendee screen.
 */
class AttendeesViewModel(
    private val eventId: Long,
    val screenName: String,
    val placeholder: PlaceholderView.Model,
    val showErrors: Boolean,
    val router: PagerCallbacks,
    private val favorites: FavoriteAttendeeUseCase,
    private val meetingsTime: MeetingsTimeAlertUseCase,
    private val attendees: () -> Flow<PagingData<AttendeeItem>>
) : ViewModel() {

    /**
     * Emits when the meetings time alert should be shown.
     */
    val reloadSignal: MutableLiveData<Unit> = MutableLiveData()

    val adapter: AttendeesAdapter = AttendeesAdapter(
        onClick = router::setItems,
        onCheck = ::setFavorite
    )

    /**
     * Initializers run in declaration order, so adapter already exists here and pagingData is
     * assigned after this block.
     */
    init {
        viewModelScope.launch(Dispatchers.Main) {
            if (meetingsTime.shouldShowMeetingsTimeAlert(eventId)) {
                reloadSignal.value = Unit
                // The alert is recorded as shown only on the true branch, right after reloadSignal
                // is set.
                meetingsTime.setMeetingsTimeAlertShown(eventId)
            }
        }
    }

    /**
     * The paging data, cached in the view model scope.
     */
    val pagingData: LiveData<PagingData<AttendeeItem>> = attendees()
            .cachedIn(viewModelScope)
            .asLiveData(Dispatchers.Main)

    /**
     * Signals about the current loading state.
     */
    val loadState: LiveData<LoadResult>
        get() = adapter
            .filteredLoadStates
            .map { it.refresh }
            .map {
                // Only the refresh state is mapped, so append and prepend states are ignored, and
                // distinctUntilChanged drops repeats such as two Done results in a row.
                when (it) {
                    is LoadState.Loading -> LoadResult.Pending
                    is LoadState.NotLoading -> LoadResult.Done
                    is LoadState.Error -> LoadResult.Failed(it.error)
                }
            }
            .distinctUntilChanged()
            .asLiveData(Dispatchers.Main)

    /**
     * This is a getter, so each access builds a new flow and LiveData chain.
     */
    val emptyState: LiveData<PagingState>
        get() = adapter
            .filteredLoadStates
            .map {
                when {
                    // Any loaded item wins over the refresh state, so with rows on screen even an
                    // Error refresh yields Finished; with itemCount 0, NotLoading yields
                    // PagingState.Loading.
                    adapter.itemCount != 0 -> PagingState.Finished
                    else -> when (val r = it.refresh) {
                        is LoadState.Loading -> PagingState.Idle
                        is LoadState.NotLoading -> PagingState.Loading
                        is LoadState.Error -> when (showErrors) {
                            true -> PagingState.Errored(r.error)
                            // With showErrors false, an error on an empty list is reported as
                            // PagingState.Loading.
                            false -> PagingState.Loading
                        }
                    }
                }
            }
            .buffer(1)
            .asLiveData(Dispatchers.Main)

    /**
     * This is the adapter's onCheck handler. It runs in viewModelScope, so an update still pending
     * is cancelled when the view model is cleared.
     */
    fun setFavorite(attendee: AttendeeItem, favorite: Boolean) {
        viewModelScope.launch(Dispatchers.Main) {
            favorites.setFavorite(attendee, favorite)
        }
    }
}
