package com.syrefen.time

import kotlinx.coroutines.flow.Flow

/**
 * Drift is judged against the server clock, not the device clock.
 */
interface TimeService {

    /**
     * Start to the check the current server time.
     */
    fun start()

    /**
     * Collects the clock synchronization state with the server. It's true when the server time is within the allowed drift of the device time.
     */
    fun observeSync(): Flow<Boolean>

}
