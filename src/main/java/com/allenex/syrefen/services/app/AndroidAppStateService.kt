/*
 * Tracks whether the process is in the foreground by observing the process lifecycle, and
 * publishes each change as an AppState. The shared flow replays the latest state to new
 * collectors. start() must be called to register the observer. Until then, and whenever the app is
 * backgrounded, isRunning is false and isReady is true.
 */
package com.allenex.syrefen.services.app

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import app.log.Logger2
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow

class AndroidAppStateService : AppStateSource, DefaultLifecycleObserver {

    private var foreground = false

    private val state = MutableSharedFlow<AppState>(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    override fun states() = state

    override fun isReady() = !isRunning()

    override fun isRunning() = foreground

    override fun start() {
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    override fun onStart(owner: LifecycleOwner) = setForeground(true)

    override fun onStop(owner: LifecycleOwner) = setForeground(false)

    private fun setForeground(value: Boolean) {
        // Repeated onStart or onStop calls carrying the same value emit nothing.
        if (foreground != value) {
            foreground = value

            val newState = when (value) {
                true -> AppState.FOREGROUND
                else -> AppState.BACKGROUND
            }

            Logger2.verbose("AppState", "Application state changed to $newState")

            // With the oldest value dropped on overflow, tryEmit does not suspend and the newest state is kept.
            state.tryEmit(newState)
        }
    }
}
