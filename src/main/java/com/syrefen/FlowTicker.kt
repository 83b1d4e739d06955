package com.syrefen

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/** How [flowTicker] spaces its ticks. */
enum class TickerMode {
    /** Ticks keep to a fixed rate; a slow collector shortens the next wait. */
    FIXED_PERIOD,

    /** Each wait starts when the collector has handled the previous tick. */
    FIXED_DELAY
}

/**
 * Emits Unit after [initialDelayMillis], then every [delayMillis], until the collector stops.
 */
fun flowTicker(
    delayMillis: Long,
    initialDelayMillis: Long = delayMillis,
    mode: TickerMode = TickerMode.FIXED_PERIOD,
): Flow<Unit> = flow {
    delay(initialDelayMillis)
    var deadline = System.nanoTime()
    while (true) {
        emit(Unit)
        when (mode) {
            TickerMode.FIXED_DELAY -> delay(delayMillis)
            TickerMode.FIXED_PERIOD -> {
                deadline += delayMillis * 1_000_000L
                delay(((deadline - System.nanoTime()) / 1_000_000L).coerceAtLeast(0L))
            }
        }
    }
}
