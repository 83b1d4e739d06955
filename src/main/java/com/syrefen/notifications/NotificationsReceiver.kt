/*
 * Receives Firebase Cloud Messaging pushes, turns each data payload into a Notification and hands
 * it to the injected NotificationService. For confirmable chats and for meetings it then reports
 * receipt through UserProfileApi. Dependencies are resolved lazily from Koin on first use. New
 * push tokens are forwarded to the NotificationTokenSource.
 */
package com.syrefen.notifications

import com.syrefen.api.UserProfileApi
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import app.log.Logger2 as Logger
import kotlinx.coroutines.runBlocking
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

private const val TAG = "Notifications"

class NotificationsReceiver : FirebaseMessagingService(), KoinComponent {

    private val apiService by inject<UserProfileApi>()

    private val tokenRegistrar by inject<NotificationTokenSource>()

    private val notificationHandler by inject<NotificationService>()

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        // Blocks the messaging worker thread until the notification is handled
        runBlocking {
            val data = remoteMessage.data
            Logger.verbose(TAG, "Notification received: %s", data)

            // Payloads that Notification.from rejects end handling here, with nothing shown or
            // confirmed.
            val notification = Notification.from(data) ?: return@runBlocking null

            // The notification is presented before confirming, so a skipped or failed confirmation
            // doesn't stop it being displayed.
            notificationHandler.update(this@NotificationsReceiver, notification)

            // Because && binds tighter than ||, this matches a Chat with confirmable content, or
            // any Meeting.
            val needsConfirmation = notification is Notification.Chat && notification.content.isConfirmable ||
                    notification is Notification.Meeting

            if (needsConfirmation) {
                // If extra, eventId or meetingId is missing, confirmation is skipped silently.
                val extra = notification.extra ?: return@runBlocking notification
                val eventId = extra.eventId ?: return@runBlocking notification
                val meetingId = extra.meetingId ?: return@runBlocking notification

                // Errors are only logged, and nothing retries the confirmation.
                try {
                    apiService.confirmNotification(notification.id, eventId, meetingId)
                    Logger.verbose(TAG, "Confirmation for notification ${notification.id} successfully sent")
                } catch (e: Throwable) {
                    Logger.verbose(TAG, "Unable to send confirmation for notification ${notification.id}: ${e.message}")
                }
            }

            notification
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)

        tokenRegistrar.setToken(token)
    }
}
