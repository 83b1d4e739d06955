package com.syrefen.badges

import com.syrefen.api.content.entities.EventComponent
import kotlinx.coroutines.flow.Flow

/**
 * The number of unseen items of the current event, summed over its menu components.
 */
interface BadgeService {

    /** The current total; 0 while no event is open. */
    val total: Flow<Int>

    /** The unseen count of each component of the current event, in the components' order. */
    fun getBadges(): Flow<Map<EventComponent, Int>>

    /** Starts following the current event and its components. */
    fun start()
}
