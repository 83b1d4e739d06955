/*
 * Each instance has its own lock, so separate runners never wait on each other.
 */
package com.syrefen

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Runs suspending blocks one at a time: a block started while another runs waits for it to finish.
 */
class ControlledRunner<T> {

    private val mutex = Mutex()

    /**
     * withLock releases the lock even when the block throws.
     */
    suspend fun runExclusive(block: suspend () -> T): T = mutex.withLock { block() }
}
