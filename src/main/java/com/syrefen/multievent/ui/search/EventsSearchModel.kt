/*
 * Turns a search query into a flow of search states by combining a remote event search with
 * locally stored events. An empty query emits only a placeholder state. Any other query emits an
 * idle state, waits for the scoped events view model to finish loading, then calls the API. For
 * returned PIN events, stored credentials are refreshed before matching events are merged into the
 * repository. Any failure other than cancellation falls back to a local-only search wrapped in an
 * error state.
 */
package com.syrefen.multievent.ui.search

import android.content.Context
import androidx.lifecycle.asFlow
import com.syrefen.analytics.AnalyticsTracker
import com.syrefen.api.EventApi
import com.syrefen.api.mobile.entities.EventSearchItem
import com.syrefen.auth.AuthMethod
import com.syrefen.auth.AuthSource
import com.syrefen.auth.data.CredentialsDao
import com.syrefen.auth.service.AuthService2
import com.syrefen.multievent.R
import com.syrefen.multievent.data.Event
import com.syrefen.multievent.data.EventsRepository
import com.syrefen.multievent.ui.list.EventsViewModel
import com.syrefen.multievent.ui.list.ListItem
import com.allenex.syrefen.services.app.AppStringsRepository
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import app.locale.LocaleProvider
import app.log.Logger2 as Logger
import app.mappers.EventItemMapper
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.qualifier.named
import java.util.concurrent.CancellationException

internal class EventsSearchModel(private val context: Context) : EventsSearchSource, KoinComponent {

    private val analytics: AnalyticsTracker by inject()
    private val api: EventApi by inject()
    private val eventsRepository: EventsRepository by inject()
    private val authService: AuthService2 by inject()
    private val authDataRepository: CredentialsDao by inject()
    private val appServices: AppStringsRepository by inject()
    private val session: LocaleProvider by inject()

    /**
     * requireNotNull throws during construction if the Koin property is missing, so the model
     * cannot exist without a public id.
     */
    private val publicId = requireNotNull(getKoin().getProperty<String>("app.publicId"))
    private val scope = getKoin().getOrCreateScope("scope.events", named("scope.events"))
    /**
     * Resolved from the named Koin scope on first use, so every search shares the view model
     * instance held in that scope.
     */
    private val viewModel: EventsViewModel by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { scope.get() }
    private val itemMapper = EventItemMapper(context)

    override fun searchEvents(query: String) = flow<SearchState> {
        Logger.verbose("EventsSearch", "Performing query: $query")
        if (query.isEmpty()) {
            // A failure while reading the configured strings, or a missing placeholder, falls back
            // to the bundled string resource. Cancellation is rethrown so the collector still
            // stops.
            val placeholder = try {
                appServices.getStrings().eventsSearch?.placeholder
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                null
            } ?: context.getString(R.string.events_search_view_placeholder)
            emit(SearchState.EmptyState(placeholder))
            return@flow
        }

        emit(SearchState.IdleState)

        // In the Footer state a reload is started first, because the wait below finishes only on
        // ListState or Header.
        if (viewModel.uiState.value == ListItem.Footer) {
            viewModel.updateEvents(context)
        }

        // Wait until the shared events list has finished loading or failed
        viewModel.uiState
            .asFlow()
            .first { it is ListItem.ListState || it is ListItem.Header }

        val state: SearchState = try {
            val eventsFromService = api.searchEvents(publicId, session.currentLocale.code, query)

            val pinCredentialRequirements = eventsFromService
                .filter { it.status == EventSearchItem.Status.PIN && it.token != null }
                .map {
                    (it.id ?: -1L) to (it.token ?: "")
                }
                // A token that is already stored for the event needs no new authorization
                .map {
                    // Example: item id 5 with token "abc" becomes (5, "") if "abc" is already
                    // stored for 5, and is then dropped by the filter below. Otherwise it stays
                    // (5, "abc"). A null id becomes -1.
                    it.first to if (authDataRepository.getSearchCredentials(it.first)?.token != it.second) it.second else ""
                }

            pinCredentialRequirements
                .filter { it.second.isNotEmpty() }
                .forEach {
                    // Order per event: a soft logout first, then the new token is stored, then the
                    // login is recorded in analytics.
                    authService.logout(it.first, soft = true)
                    authDataRepository.setSearchCredentials(it.first, CredentialsDao.SearchCredentials(it.second))
                    analytics.authLoggedIn(AuthSource.EVENT_SEARCH, AuthMethod.ID)
                }

            // Items without a uuid are skipped, and the set removes duplicate uuids before the
            // repository lookup.
            val eventsList = eventsFromService.mapNotNull { it.uuid }.toHashSet()
            val eventsPresented = eventsRepository.getEventsByUuids(eventsList)
            val savedEvents = eventsRepository
                .mergeEvents(mergeEvents(eventsPresented, eventsFromService))
            // Saved events come first, so distinctBy keeps the copies carrying service ids over
            // plain local matches with the same uuid.
            val localEvents = (savedEvents + eventsRepository.searchEvents(query)).distinctBy { it.uuid }
            if (localEvents.isEmpty()) {
                SearchState.NotFoundState(context.getString(R.string.events_search_not_found))
            } else {
                val eventsConvertedItems = localEvents.mapNotNull { itemMapper.map(it) }
                // Only the events saved from the service decide whether hidden events are present
                if (savedEvents.any { it.hidden }) {
                    SearchState.EventsWithHiddenState(eventsConvertedItems)
                } else {
                    SearchState.EventsState(eventsConvertedItems)
                }
            }
        } catch (exception: CancellationException) {
            Logger.verbose("EventsSearch", "Canceled query: $query")
            throw exception
        } catch (exception: Throwable) {
            // The error state still lists local matches for the query, so a failed remote call
            // does not empty the results.
            val localEvents = eventsRepository.searchEvents(query)
            SearchState.ErrorState(localEvents.mapNotNull { itemMapper.map(it) })
        }
        emit(state)
    }

    private fun mergeEvents(
        events: List<Event>,
        eventsFromService: List<EventSearchItem>
    ): List<Event> {
        // For duplicate uuids, associateBy keeps the last item. Repository events with no match in
        // the service result are returned unchanged.
        val eventMap = eventsFromService.associateBy { it.uuid }
        return events.map {
            val event = eventMap[it.uuid]
            if (event != null) {
                it.copy(eventId = event.id, eventPublicId = event.publicId)
            } else {
                it
            }
        }
    }

}
