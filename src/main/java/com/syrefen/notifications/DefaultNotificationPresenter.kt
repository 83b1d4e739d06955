/*
 * Sends each notification to the handler registered for its exact runtime class, and clears stored
 * notifications for the visible screen whenever the app returns to the foreground. registerHandler
 * fills the map that show and update read. When no handler is registered, both calls do nothing.
 * start must be called once to begin observing app state.
 */
package com.syrefen.notifications

import android.content.Context
import com.syrefen.flow.EventFlow
import com.syrefen.flow.Named
import com.syrefen.notifications.data.NotificationsRepository
import com.allenex.syrefen.services.app.AppState
import com.allenex.syrefen.services.app.AppStateSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlin.reflect.KClass

/**
 * Presenter that dispatches notifications to the handlers registered for their types.
 */
class DefaultNotificationPresenter(
    private val notifications: NotificationsRepository,
    private val presenter: NotificationsManager,
    private val state: AppStateSource,
    private val traversal: EventFlow
) : NotificationService {

    /**
     * Keys are exact classes: a handler registered for a supertype is never found for a subtype's
     * notification.
     */
    private val handlers = mutableMapOf<KClass<out Notification>, NotificationHandler<out Notification>>()

    override fun subscribe(ids: List<String>) {
        presenter.cancelNotifications(ids)
    }

    override suspend fun <T : Notification> show(context: Context, notification: T) {
        // The unchecked cast holds only if registerHandler stored a handler whose type matches its
        // key.
        @Suppress("UNCHECKED_CAST")
        (handlers[notification::class] as? NotificationHandler<T>)?.handle(context, notification)
    }

    override suspend fun <T : Notification> update(context: Context, notification: T) {
        @Suppress("UNCHECKED_CAST")
        (handlers[notification::class] as? NotificationHandler<T>)?.handleInBackground(context, notification)
    }

    override fun registerHandler(type: KClass<out Notification>, handler: NotificationHandler<out Notification>) {
        handlers[type] = handler
    }

    override fun start() {
        // Each time the app comes to foreground, pending notifications of the current screen are delivered
        state.states()
            .filter { it == AppState.FOREGROUND }
            .onEach {
                // Nothing happens when there is no traversal, or when the top view does not
                // implement Named.
                traversal.getTraversal()?.destination?.top<Any>().let { view ->
                    if (view is Named) {
                        // Despite the comment above, this cancels the stored notifications for the
                        // screen's name and then deletes that entry. The order matters, because
                        // getNotifications reads the entry that delete removes.
                        view.name?.let { name ->
                            presenter.cancelNotifications(notifications.getNotifications(name))
                            notifications.delete(name)
                        }
                    }
                }
            }
            .flowOn(Dispatchers.IO)
            .launchIn(GlobalScope)
    }
}
