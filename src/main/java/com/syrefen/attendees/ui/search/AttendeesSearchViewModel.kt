/*
 * Drives an attendee search screen: text from setQuery is trimmed, debounced and, once it reaches
 * minQueryLength, fed into a paging search whose results fill the adapter. Each accepted query
 * change invalidates the pager before a new search starts. The adapter's load states are reduced
 * to one SearchState for the UI. The pageLoaded flag links both pipelines: the search callback
 * raises it, and the state pipeline reads and clears it.
 */
package com.syrefen.attendees.ui.search

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.syrefen.attendees.AttendeeMeetingStrings
import com.syrefen.attendees.data.AttendeeItem
import com.syrefen.attendees.domain.FavoriteAttendeeUseCase
import com.syrefen.attendees.ui.pager.AttendeesAdapter
import com.allenex.syrefen.ui.common.view.PlaceholderView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNot
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

internal class AttendeesSearchViewModel(
        val screenName: String,
        val placeholder: PlaceholderView.Model,
        val favoritesOnly: Boolean,
        val router: SearchNavigator,
        private val favorites: FavoriteAttendeeUseCase,
        private val attendees: AttendeesPager
) : ViewModel() {
    /**
     * Set to true when a search page arrives with items. Cleared by every emission that reaches
     * the final filter in state.
     */
    private var pageLoaded = false

    val minQueryLength = 2
    /**
     * Holds the untrimmed text; the data pipeline trims it. Its empty initial value is already
     * shorter than minQueryLength, so the combine in state can emit at once, and the first state
     * is Idle.
     */
    private val query = MutableStateFlow<CharSequence>("")
    val adapter = AttendeesAdapter(router::openDetails, ::setFavorite)

    override fun onCleared() {
        attendees.invalidate()
    }

    /**
     * The paging data, cached in the view model scope.
     */
    val data: LiveData<PagingData<AttendeeItem>> = query
            .mapNotNull { it.trim().toString() }
            .distinctUntilChanged()
            .debounce(200)
            .onEach { attendees.invalidate() }
            .filter { it.length >= minQueryLength }
            .flatMapLatest { attendees.search(it) { page -> if (page.items.isNotEmpty()) pageLoaded = true } }
            .cachedIn(viewModelScope)
            .asLiveData(Dispatchers.Main)

    /**
     * A getter, so each access builds a new flow. Loading states are dropped, so only settled
     * states reach the mapping.
     */
    val state: LiveData<SearchState>
        get() = adapter.loadStateFlow
            .filterNot { it.mediator?.refresh is LoadState.Loading }
            .filterNot { it.source.refresh is LoadState.Loading }
            .filterNot { it.mediator?.append is LoadState.Loading }
            .filterNot { it.source.append is LoadState.Loading }
            // re-emit the load states whenever the query becomes too short
            .combine(query.filter { it.length < minQueryLength }) { states, _ -> states }
            .map {
                // Example: "a" gives Idle; "ab" gives SearchState.Loading if the adapter has rows
                // and Empty if it has none. An error shows Error only when favoritesOnly is set.
                if (query.value.length < minQueryLength)
                    SearchState.Idle
                else
                    when (val state = it.refresh) {
                        is LoadState.Loading -> SearchState.Initial
                        is LoadState.NotLoading -> if (adapter.itemCount > 0) SearchState.Loading else SearchState.Empty(AttendeeMeetingStrings.searchNoResults)
                        is LoadState.Error -> if (favoritesOnly) SearchState.Error(state.error) else SearchState.Empty(AttendeeMeetingStrings.searchNoResults)
                    }
            }
            .distinctUntilChanged()
            .debounce(50)
            // drop an empty state that follows a page with items, then reset the flag
            .filterNot {
                // Example: a page with items sets pageLoaded, so a following Empty is hidden. The
                // next emission sees the flag cleared.
                val hide = it is SearchState.Empty && pageLoaded
                pageLoaded = false
                hide
            }
            .asLiveData(Dispatchers.Main)

    fun setFavorite(attendee: AttendeeItem, favorite: Boolean) {
        // Runs in viewModelScope, so it is cancelled when the view model is cleared.
        viewModelScope.launch(Dispatchers.Main) { favorites.setFavorite(attendee, favorite) }
    }

    fun setQuery(query: CharSequence) {
        // The qualified name is needed because the parameter shadows the property.
        this@AttendeesSearchViewModel.query.value = query
    }
}
