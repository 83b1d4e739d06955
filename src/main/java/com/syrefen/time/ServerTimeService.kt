/*
 * Checks the device clock against the server each time the app comes to the foreground, and
 * publishes whether the two agree within the allowed drift. A second collector turns each failed
 * check into a local notification while the app is running. Both pipelines are wired by start and
 * run on one main scope. Results pass through a shared flow, so the check and the notifier are
 * linked only by it.
 */
package com.syrefen.time

import com.syrefen.CoroutineScopes
import com.syrefen.api.ServerTimeApi
import com.syrefen.notifications.LocalNotificationListener
import com.syrefen.notifications.Notification
import com.allenex.syrefen.services.app.AppState
import com.allenex.syrefen.services.app.AppStateSource
import java.util.Date
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlin.math.min
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import app.log.Logger2

/**
 * Time service which compares the device clock with the server time and notifies when they differ significantly.
 */
class ServerTimeService(private val api: ServerTimeApi, private val appState: AppStateSource, private val notificationsSender: LocalNotificationListener) :
    TimeService {

    private val scope = CoroutineScopes.createMainScope()
    /**
     * Replay of one hands the latest outcome to any observer that subscribes after the check has
     * run.
     */
    private val syncResults = MutableSharedFlow<Boolean>(replay = 1)

    override fun observeSync(): Flow<Boolean> = syncResults.asSharedFlow()

    override fun start() {
        appState.states()
            .flatMapLatest {
                when (it) {
                    AppState.BACKGROUND -> emptyFlow<Unit>()
                    AppState.FOREGROUND -> flow {
                        // Check the device clock against the server once per switch to foreground
                        val time = getServerTime().time
                        // Example: server 12:00:00 and device 12:15:00 give a drift of 900000 ms,
                        // above 600000, so false is emitted.
                        syncResults.tryEmit(abs((time - System.currentTimeMillis())) <= maxDriftMillis)
                        emit(Unit)
                    }
                }
            }.launchIn(scope)

        // Only mismatches raise a notification, and none while the app is not running.
        observeSync()
            .filter { !it && appState.isRunning() }
            .onEach {
                // Notify about the time discrepancy.
                notificationsSender.onLocalNotification(Notification.Local(type = TimeNotifications.TYPE, id = TimeNotifications.ID))
            }.launchIn(scope)

    }

    private suspend fun getServerTime(): Date {
        var delaySeconds = 4L
        while (true) {
            // The loop ends only on success; cancellation is rethrown ahead of the general catch
            // so it is not logged and retried.
            try {
                return api.getTime()
            } catch (e: CancellationException) {
                // Handle cancellation without delay
                throw e
            } catch (t: Throwable) {
                Logger2.info("TimeService", "Unable to sync server time: ${t.message}")
                delay(1000 * delaySeconds)
                // Back off exponentially, capped at 120 seconds.
                delaySeconds = min(delaySeconds * 4, 120)
            }
        }
    }

    companion object {
        /**
         * Ten minutes, which is 600000 ms.
         */
        private val maxDriftMillis = TimeUnit.MINUTES.toMillis(10)
    }
}
