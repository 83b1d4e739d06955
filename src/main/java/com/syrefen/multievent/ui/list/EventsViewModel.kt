/*
 * Loads the app's event list and publishes it as a ListItem through uiState. updateEvents emits
 * cached repository events first, then fetches from the network, saves the result and re-reads the
 * repository, and toEventsData turns each emission into a sorted ListState. uiState starts as
 * Footer, becomes Loading at each refresh, holds a ListState on success and Header when loading
 * fails. Other methods navigate with Flow keys, open the advertisement URL or send feedback.
 */
package com.syrefen.multievent.ui.list

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.syrefen.BuildType
import com.syrefen.ControlledRunner
import com.syrefen.Theme
import com.syrefen.api.EventApi
import com.syrefen.api.content.entities.AppAdvertisement
import com.syrefen.api.mobile.entities.Event as ApiEvent
import com.syrefen.feedback.Feedback
import com.syrefen.feedback.FeedbackSender
import com.syrefen.multievent.R
import com.syrefen.multievent.data.Event
import com.syrefen.multievent.data.EventsRepository
import com.syrefen.multievent.ui.details.EventKey
import com.syrefen.multievent.ui.search.EventsSearchKey
import com.syrefen.view.resolveDensity
import com.allenex.syrefen.services.app.AppState
import com.allenex.syrefen.services.app.AppStateSource
import com.allenex.syrefen.services.app.AppStringsRepository
import flow.Flow
import java.util.Locale
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.distinctUntilChanged
import app.contextutil.openUrlIfValid
import app.locale.LocaleProvider
import app.log.Logger2 as Logger
import app.mappers.EventItemMapper

internal class EventsViewModel(
    private val appPublicId: String,
    private val eventsApi: EventApi,
    private val eventsRepo: EventsRepository,
    private val locales: LocaleProvider,
    private val strings: AppStringsRepository,
    state: AppStateSource,
    private val feedback: FeedbackSender,
    private val theme: Theme,
    private val advertisement: AppAdvertisement,
    buildType: BuildType
) : ViewModel() {
    /**
     * Shared by every updateEvents call, which runs its network fetch and save inside
     * runExclusive.
     */
    private val runner = ControlledRunner<Unit>()
    internal val uiState = MutableLiveData<ListItem>(ListItem.Footer)
    val appState: LiveData<AppState> = state.states().asLiveData()

    /**
     * RELEASE uses the release brand menu, and every other build type uses the debug one.
     */
    val brandRes = if (buildType == BuildType.RELEASE) R.menu.releaseBrand else R.menu.debugBrand

    /**
     * A null uuid becomes an empty string and a null hide-date flag becomes false. An event with
     * no id is marked hidden, and both button titles are null when the API sends no button titles.
     */
    private fun mapEvent(event: ApiEvent) = Event(
        uuid = event.getUuid().orEmpty(),
        eventId = event.getId(),
        eventPublicId = event.getPublicId(),
        iconUrl = event.getIcon(),
        backgroundUrl = event.getBackground(),
        thumbnailUrl = event.thumbnail,
        color = event.getColor(),
        theme = event.theme,
        startDate = event.getStartTime(),
        endDate = event.getEndTime(),
        place = event.getPlace(),
        title = event.getTitle(),
        description = event.getHtmlDescription(),
        status = event.getStatus(),
        registrationLink = event.getRegistrationLink(),
        registrationState = when (event.registrationState) {
            ApiEvent.RegistrationState.IN_PROGRESS -> Event.RegistrationState.IN_PROGRESS
            ApiEvent.RegistrationState.UNAVAILABLE -> Event.RegistrationState.UNAVAILABLE
        },
        readyState = when (event.readyState) {
            ApiEvent.ReadyState.READY -> Event.ReadyState.READY
            ApiEvent.ReadyState.NOT_READY -> Event.ReadyState.NOT_READY
        },
        openButtonTitle = event.getButtonTitles()?.open,
        registerButtonTitle = event.getButtonTitles()?.register,
        hidden = event.getId() == null,
        hideDate = event.getHideDate() ?: false,
        backgroundDominantColor = event.getBackgroundDominantColor()
    )

    private fun getAdPlacement(advertisement: AppAdvertisement): Placeholder? {
        return when (advertisement.type) {
            // Only the SYREFEN advertisement type gets a menu placement; any other type yields
            // no ad item.
            AppAdvertisement.Type.SYREFEN -> Placeholder
            else -> null
        }
    }

    /**
     * Throws every time it is called; the suppression silences the static-analysis rule against
     * throwing a generic exception type.
     */
    @Suppress("TooGenericExceptionThrown")
    fun throwTestException() {
        throw RuntimeException("Test Exception")
    }

    /**
     * Uses the remote "past" string and falls back to the bundled resource when that string is
     * null or the lookup throws.
     */
    private suspend fun getHeaderText(context: Context): String {
        return try {
            strings.getStrings().events?.past ?: context.getString(R.string.events_section_past)
        } catch (error: Throwable) {
            context.getString(R.string.events_section_past)
        }
    }

    fun shareApp(context: Context) {
        // Opens the URL of the advertisement injected into the constructor, not one chosen per
        // list.
        context.openUrlIfValid(advertisement.url)
    }

    internal fun openEvent(context: Context, event: EventItem) {
        // Navigates by setting a details key built from the item's id, dominant color and theme.
        Flow.get(context).set(EventKey(event.id, event.dominantColor, event.theme))
    }

    fun openSearch(context: Context) {
        Flow.get(context).set(EventsSearchKey())
    }

    fun sendFeedback(context: Context) {
        // Runs in viewModelScope, so it stops when the view model is cleared; a failed send is
        // logged and not rethrown.
        viewModelScope.launch {
            try {
                feedback.send(
                    context,
                    Feedback(
                        address = context.getString(R.string.email_support),
                        subject = context.getString(R.string.email_support_subject)
                    )
                )
            } catch (error: Throwable) {
                Logger.info("Events", "Unable to send feedback", error)
            }
        }
    }

    private suspend fun toEventsData(
        events: List<EventItem>,
        context: Context
    ): ListItem.ListState {
        val currentTimeMillis = System.currentTimeMillis()

        // Events dated more than one day ago are treated as past
        val (past, future) = events.partition {
            // Events without a start date count as upcoming. With the one-day threshold, an event
            // that started 25 hours ago is past, and one that started 23 hours ago is upcoming.
            it.startDate?.let { date ->
                currentTimeMillis - date.time > TimeUnit.DAYS.toMillis(1)
            } ?: false
        }

        // Past events are shown newest first.
        val sortedPast = past.sortedByDescending { it.startDate }
        // Upcoming events are ordered by date first and only by title among equal dates.
        val sortedFuture = future.sortedWith(compareBy<EventItem>({ it.startDate }, { it.title }))
        // Upcoming events come before past ones, so the past section begins at index
        // sortedFuture.size.
        val sortedList = sortedFuture + sortedPast

        val advertisement = getAdPlacement(this.advertisement)
        // The ad item is appended only to a non-empty list and only when a placement exists. For
        // example, 3 upcoming and 2 past events with a SYREFEN ad give 6 items with the ad last.
        val items = sortedList + if (sortedList.isEmpty()) emptyList() else listOfNotNull(advertisement)
        val firstPastEventItem = if (sortedPast.isEmpty()) {
            null
        } else {
            val headerText = EventTextLayoutFactory(context, theme).createLayout(getHeaderText(context))
            // Pairs the index of the first past item with the header layout; with 3 upcoming
            // events, the header goes at index 3.
            sortedFuture.size to headerText
        }

        return ListItem.ListState(
            items = items,
            placeholder = advertisement,
            textLayout = firstPastEventItem,
            theme = theme
        )
    }

    fun updateEvents(context: Context) {
        // Set synchronously, so the loading state shows before any data arrives.
        uiState.value = ListItem.Loading

        flow {
            val eventsFromRepository = eventsRepo.getAllEvents()

            // An empty cache is not emitted, so Loading stays until the network result arrives or
            // loading fails.
            if (eventsFromRepository.isNotEmpty()) {
                emit(eventsFromRepository)
            }

            try {
                runner.runExclusive {
                    val eventsFromNetwork = eventsApi.getEvents(
                        appPublicId,
                        locales.currentLocale.language,
                        context.resolveDensity().name.lowercase(Locale.US)
                    )

                    // The fetched events are saved first, and the list emitted next is re-read
                    // from the repository.
                    eventsRepo.saveEvents(eventsFromNetwork.map { mapEvent(it) })
                }

                emit(eventsRepo.getAllEvents())
            } catch (error: CancellationException) {
                throw error // Do not remove. The exception is swallowed otherwise
            } catch (error: Throwable) {
                // When cached events were already emitted, a network failure is ignored and the
                // cached list stays on screen. With nothing cached, the error reaches catch.
                if (eventsFromRepository.isEmpty()) {
                    throw error
                }
            }
        }
            .map { events -> events.mapNotNull { EventItemMapper(context).map(it) } }
            .distinctUntilChanged()
            .map { toEventsData(it, context) }
            .flowOn(Dispatchers.IO)
            .catch {
                Logger.info("Events", "Unable to load events", it)
                uiState.value = ListItem.Header
            }
            .onEach { uiState.value = it }
            .launchIn(viewModelScope)
    }
}
