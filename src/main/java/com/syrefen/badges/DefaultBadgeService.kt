package com.syrefen.badges

import android.content.Context
import com.allenex.syrefen.services.app.CurrentEventStore
import com.syrefen.CoroutineScopes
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
    private val totalState = MutableStateFlow(0)

    override val total: Flow<Int> = totalState.asStateFlow()

    override fun start() {
        scope.coroutineContext.cancelChildren()
        currentEvent.currentEventIdFlow()
            .flatMapLatest { eventId ->
                if (eventId == -1L) {
                    flowOf(0)
                } else {
                    components.observeComponents(eventId).flatMapLatest { eventComponents ->
                        val sources = registry.getSources(eventId, eventComponents)
                        if (sources.isEmpty()) flowOf(0) else combine(sources.map { it.count }) { it.sum() }
                    }
                }
            }
            .onEach { totalState.value = it }
            .launchIn(scope)
    }
}
