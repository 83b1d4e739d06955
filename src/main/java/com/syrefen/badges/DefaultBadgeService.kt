/*
 * Keeps a running badge total for the current event. start launches a collector on the service's
 * own IO scope, and that collector stores the sum of getBadges' counts in a state flow exposed as
 * total. getBadges follows the current event id and then its component list, and flatMapLatest
 * rebuilds the combined counts whenever either of them changes.
 */
package com.syrefen.badges

import android.content.Context
import com.allenex.syrefen.services.app.CurrentEventStore
import com.syrefen.CoroutineScopes
import com.syrefen.api.content.entities.EventComponent
import com.syrefen.events.EventComponentsSource
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Sums the counts of the current event's badge sources; a change of event or of its components
 * replaces the sources.
 */
internal class DefaultBadgeService(
    context: Context,
    private val currentEvent: CurrentEventStore,
    private val components: EventComponentsSource,
    private val registry: BadgeSourceRegistry
) : BadgeService {

    private val scope = CoroutineScopes.createIoScope()
    /**
     * Holds the latest sum; it stays 0 until start has run and the first map has arrived.
     */
    private val totalState = MutableStateFlow(0)

    override val total: Flow<Int> = totalState.asStateFlow()

    override fun getBadges(): Flow<Map<EventComponent, Int>> =
        currentEvent.currentEventIdFlow()
            .flatMapLatest { eventId ->
                if (eventId == -1L) {
                    // An id of -1 means no event is open, so the map is empty and the total drops
                    // to 0.
                    flowOf(emptyMap())
                } else {
                    components.observeComponents(eventId).flatMapLatest { eventComponents ->
                        val sources = registry.getSources(eventId, eventComponents)
                        // With no sources the map is empty right away. Otherwise counts are paired
                        // with components by position: components [A, B] with counts [3, 0] give
                        // {A=3, B=0}, and zip stops at the shorter list.
                        if (sources.isEmpty()) flowOf(emptyMap())
                        else combine(sources.map { it.count }) { eventComponents.zip(it.toList()).toMap() }
                    }
                }
            }

    override fun start() {
        // Cancels the collector of any earlier call, so only one collector writes totalState after
        // repeated starts.
        scope.coroutineContext.cancelChildren()
        getBadges()
            .onEach { totalState.value = it.values.sum() }
            .launchIn(scope)
    }
}
