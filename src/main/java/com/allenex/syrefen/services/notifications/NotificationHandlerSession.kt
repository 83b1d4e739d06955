/*
 * Handles a session notification in the foreground. When the session's style is REPORT and it
 * belongs to the currently selected event, the session screen opens; otherwise the notification's
 * message is shown in a dialog. Both UI paths switch to the main dispatcher, so handle can be
 * called from any coroutine context. Background delivery does nothing.
 */
package com.allenex.syrefen.services.notifications

import android.content.Context
import com.syrefen.ScheduleNavigator
import com.syrefen.data.SessionsRepository
import com.syrefen.db.SessionStyle
import com.syrefen.notifications.Notification
import com.syrefen.notifications.NotificationHandler
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.allenex.syrefen.services.app.CurrentEventStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class NotificationHandlerSession(
    private val preferences: CurrentEventStore,
    private val sessions: SessionsRepository,
    private val sessionsFeature: ScheduleNavigator
) :
    NotificationHandler<Notification.Session> {

    override suspend fun handle(context: Context, notification: Notification.Session) {
        val sessionStyle = sessions.getSessionStyle(
            notification.eventId,
            notification.sessionId
        )

        // Both conditions must hold. For example, a REPORT session from another event, or any
        // non-REPORT session, falls through to the dialog.
        if (sessionStyle == SessionStyle.REPORT && preferences.getCurrentEventId() == notification.eventId) {
            withContext(Dispatchers.Main) {
                sessionsFeature.openSession(
                    context,
                    notification.eventId,
                    notification.sessionId,
                    notification.title.orEmpty()
                )
            }
        } else {
            withContext(Dispatchers.Main) {
                // A null click listener means the OK button only dismisses the dialog.
                MaterialAlertDialogBuilder(context)
                    .setMessage(notification.message)
                    .setPositiveButton(
                        ru.nashestvie.custom.R.string.common_ok,
                        null
                    )
                    .create()
                    .show()
            }
        }
    }

    override suspend fun handleInBackground(context: Context, notification: Notification.Session) {
        //NO-OP
    }
}
