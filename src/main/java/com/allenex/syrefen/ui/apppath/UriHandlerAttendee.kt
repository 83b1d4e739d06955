/*
 * Opens an attendee screen for syrefen URIs whose first path segment is "attendee", using the
 * current event's id and the attendee id from the second segment.
 */
package com.allenex.syrefen.ui.apppath

import android.content.Context
import android.net.Uri
import android.os.Bundle
import com.syrefen.AttendeeNavigator
import com.allenex.syrefen.services.app.CurrentEventStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class UriHandlerAttendee(
    private val context: Context
) : UriHandler, KoinComponent {

    private val appService: CurrentEventStore by inject()
    private val eventService: AttendeeNavigator by inject()

    override fun canHandle(uri: Uri): Boolean =
        uri.scheme == "syrefen" && uri.pathSegments?.firstOrNull() == "attendee"

    override suspend fun openUri(uri: Uri, arguments: Bundle) {
        val id = appService.getCurrentEventId()

        // An id of -1 means no event is current.
        if (id == -1L) throw IllegalStateException("Unable to open attendee: no current event")

        // A missing or non-numeric second segment throws here.
        val attendeeId = uri.pathSegments[1].toLong()

        // The navigator call runs on the main dispatcher, whatever thread openUri is called on.
        withContext(Dispatchers.Main) {
            eventService.openAttendee(context, id, attendeeId)
        }
    }
}
