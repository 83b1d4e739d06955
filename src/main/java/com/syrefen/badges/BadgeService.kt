package com.syrefen.badges

import kotlinx.coroutines.flow.Flow

/**
 * The number of unseen items of the current event, summed over its menu components.
 */
interface BadgeService {

    /** The current total; 0 while no event is open. */
    val total: Flow<Int>

    /** Starts following the current event and its components. */
    fun start()
}
