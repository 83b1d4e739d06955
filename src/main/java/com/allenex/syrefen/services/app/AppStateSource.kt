/*
 * Contract for a startable source of AppState values that also reports whether it is ready and
 * running.
 */
package com.allenex.syrefen.services.app

import kotlinx.coroutines.flow.Flow

interface AppStateSource {

    fun isReady(): Boolean

    fun start()

    fun isRunning(): Boolean

    fun states(): Flow<AppState>
}
