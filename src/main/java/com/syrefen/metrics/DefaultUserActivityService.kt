package com.syrefen.metrics

import app.log.Logger2
import com.syrefen.CoroutineScopes
import com.syrefen.api.SessionApi
import com.syrefen.auth.data.CredentialsDao
import com.allenex.syrefen.services.app.CurrentEventStore
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.koin.core.component.KoinComponent

/**
 * Reports the user as active whenever the selected event has stored credentials, and again each time
 * those credentials change.
 */
internal class DefaultUserActivityService(
    private val preferences: CurrentEventStore,
    private val metrics: SessionApi,
    private val tokens: CredentialsDao,
) : UserActivityService, KoinComponent {

    private val scope: CoroutineScope = CoroutineScopes.createMainScope()

    override fun start() {
        // flatMapLatest drops the credentials stream of the previous event as soon as another
        // event id arrives.
        preferences.currentEventIdFlow()
            .flatMapLatest { eventId ->
                // -1 means no event is selected
                if (eventId == -1L)
                    // With no event selected nothing is emitted, so no request is sent.
                    emptyFlow()
                else
                    tokens.currentCredentials(eventId)
            }
            .onEach { credentials ->
                if (credentials != null && credentials.token.isNotEmpty()) {
                    try {
                        metrics.sendActiveStatus(credentials.token)
                    } catch (ex: CancellationException) {
                        throw ex
                    } catch (ex: Throwable) {
                        Logger2.info("UserActivity", "Unable to send user activity", ex)
                    }
                }
            }
            .launchIn(scope)
    }

    override fun stop() {
        // Cancels the scope's children only, so start() can collect again after a stop.
        scope.coroutineContext.cancelChildren()
    }
}
