/*
 * Shows a local notification as a modal dialog with one OK button, built and shown on the main
 * thread from a suspend call. Clock warnings use fixed app strings; any other notification
 * supplies its own title and message. Background handling does nothing.
 */
package com.allenex.syrefen.services.notifications

import android.content.Context
import com.syrefen.notifications.Notification
import com.syrefen.notifications.NotificationHandler
import com.syrefen.time.TimeNotifications
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.nashestvie.custom.R

class NotificationHandlerLocal : NotificationHandler<Notification.Local> {

    override suspend fun handle(context: Context, notification: Notification.Local) {
        // Dialogs must be built and shown on the main thread; the call returns once the dialog is
        // shown, not when it is dismissed.
        withContext(Dispatchers.Main) {
            val alertDialog = MaterialAlertDialogBuilder(context, 0).let { builder ->
                if (notification.type == TimeNotifications.TYPE) {
                    // The clock warning carries only its type: the app says what is wrong.
                    builder.setTitle(R.string.time_warning_title)
                    builder.setMessage(R.string.time_warning_message)
                } else {
                    builder.setTitle(notification.title)
                    builder.setMessage(notification.message)
                }
                // A null listener means OK only dismisses the dialog.
                builder.setPositiveButton(R.string.common_ok, null)
                builder.create()
            }

            alertDialog.show()
        }
    }

    override suspend fun handleInBackground(context: Context, notification: Notification.Local) {

    }
}
