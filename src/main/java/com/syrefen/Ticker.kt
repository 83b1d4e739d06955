/*
 * Builds a cold Flow that emits Unit on a timer. It waits either a fixed period counted from the
 * first tick, or a fixed pause after each handled tick.
 */
package com.syrefen

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * FIXED_PERIOD: ticks keep their period from the first tick, whatever the time the collector takes.
 * FIXED_DELAY: each delay starts after the collector has handled the previous tick.
 */
enum class TickerMode {
    FIXED_PERIOD,
    FIXED_DELAY
}

/**
 * Emits Unit after initialDelayMillis and then every delayMillis, until the collector stops.
 */
fun flowTicker(
    delayMillis: Long,
    initialDelayMillis: Long = delayMillis,
    mode: TickerMode = TickerMode.FIXED_PERIOD
): Flow<Unit> = flow {
    delay(initialDelayMillis)
    var next = System.currentTimeMillis()
    while (true) {
        emit(Unit)
        when (mode) {
            TickerMode.FIXED_DELAY -> delay(delayMillis)
            TickerMode.FIXED_PERIOD -> {
                next += delayMillis
                // With a 1000 ms period and a collector that takes 1500 ms, the next target has
                // already passed, so the delay is 0 and the late tick follows at once.
                delay((next - System.currentTimeMillis()).coerceAtLeast(0L))
            }
        }
    }
}
