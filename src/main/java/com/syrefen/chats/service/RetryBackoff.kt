/*
 * Callers record each attempt and ask how long to wait before the next one, using the uptime clock
 * in milliseconds. A reset after success makes the next delay zero.
 */
package com.syrefen.chats.service

import android.os.SystemClock

// Exponential backoff: the delay grows by backoffFactor per attempt and is capped at maxDelay.
internal class RetryBackoff(
        private val initialDelay: Double,
        private val maxDelay: Double,
        private val backoffFactor: Double
) {

    private var attempts = 0
    private var lastAttemptTime = 0L

    private fun currentDelay(): Double {
        val delay = when (attempts) {
            0 -> {
                0.0
            }
            else -> {
                // With initialDelay 1000, factor 2 and maxDelay 8000, attempts 1 to 5 give 1000,
                // 2000, 4000, 8000 and 8000.
                Math.min(maxDelay, initialDelay * Math.pow(backoffFactor, (attempts - 1).toDouble()))
            }
        }
        return delay
    }

    fun remainingDelay(): Long {
        val requestTime = SystemClock.uptimeMillis()
        var delay = 0L
        synchronized(this) {
            val busyFor = requestTime - lastAttemptTime
            delay = currentDelay().toLong()
            // With a delay of 4000 and 1500 ms since the last attempt, the wait is 2500; a
            // negative wait is clamped to 0.
            val wait = delay - busyFor
            delay = Math.max(0, wait)
        }
        return delay
    }

    fun recordAttempt() {
        val requestTime = SystemClock.uptimeMillis()
        synchronized(this) {
            val sinceLast = (requestTime - lastAttemptTime).toDouble()
            when {
                // A gap of at least twice maxDelay restarts the count at 1.
                attempts == 0 || sinceLast >= 2 * maxDelay -> {
                    attempts = 1
                }
                // The count grows only when the previous delay was waited out; an earlier attempt
                // keeps the count but still moves lastAttemptTime.
                sinceLast >= currentDelay() -> {
                    attempts++
                }
            }
            lastAttemptTime = requestTime
        }
    }

    /**
     * lastAttemptTime is kept, and with attempts at 0 the delay is zero until the next
     * recordAttempt sets attempts to 1.
     */
    fun reset() {
        synchronized(this) {
            attempts = 0
        }
    }
}
