/*
 * Declares an observable stream of an event's component list.
 */
package com.syrefen.events

import com.syrefen.api.content.entities.EventComponent
import kotlinx.coroutines.flow.Flow

interface EventComponentsSource {

    fun observeComponents(eventId: EventId): Flow<List<EventComponent>>
}
