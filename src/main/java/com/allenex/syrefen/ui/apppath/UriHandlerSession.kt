/*
 * Opens a modal schedule filtered by a location or tag id taken from a syrefen schedule uri, for
 * the event the app currently has open. canHandle decides which uris reach openUri through the
 * dispatcher. openUri then reads the id, checks that an event is current, and switches to the main
 * thread to navigate.
 */
package com.allenex.syrefen.ui.apppath

import android.content.Context
import android.net.Uri
import android.os.Bundle
import com.syrefen.ScheduleNavigator
import com.syrefen.schedule.ModalScheduleType
import com.allenex.syrefen.services.app.CurrentEventStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Handles modal schedule uris
 */
class UriHandlerSession(private val context: Context) : UriHandler, KoinComponent {

    private val appState by inject<CurrentEventStore>()
    private val scheduleOpener by inject<ScheduleNavigator>()

    companion object;

    override suspend fun openUri(uri: Uri, parameters: Bundle) {
        // location is checked before tag, so a uri carrying both opens by location; toLong throws
        // NumberFormatException on a non-numeric value such as location=abc.
        val (id, type) = when {
            uri.getQueryParameter("location") != null -> {
                val id = uri.getQueryParameter("location")!!.toLong()
                id to ModalScheduleType.LOCATION
            }
            uri.getQueryParameter("tag") != null -> {
                val id = uri.getQueryParameter("tag")!!.toLong()
                id to ModalScheduleType.TAG
            }
            else -> throw IllegalArgumentException(
                "Unknown parameters in uri $uri. Supported parameters are: location, tag"
            )
        }

        val eventId = appState.getCurrentEventId()
        // A current event id of -1 counts as no open event, and navigation is refused.
        if (eventId == -1L) {
            throw IllegalStateException("Can't open poll outside of event")
        }

        // The opener is called on Dispatchers.Main, whatever dispatcher the caller runs on.
        withContext(Dispatchers.Main) {
            scheduleOpener.openModalSchedule(context, eventId, id, type)
        }
    }

    /**
     * Accepts only scheme syrefen with first path segment schedule and a location or tag
     * parameter, so openUri never reaches its else branch through the dispatcher.
     */
    override fun canHandle(uri: Uri): Boolean =
        uri.scheme == "syrefen"
            && uri.pathSegments?.firstOrNull() == "schedule"
            && (uri.getQueryParameter("location") != null
            || uri.getQueryParameter("tag") != null)

}
