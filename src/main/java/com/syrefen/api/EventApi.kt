package com.syrefen.api

import com.syrefen.api.content.entities.EventSettings
import com.syrefen.api.content.entities.EventStrings
import com.syrefen.api.content.entities.Schedule
import com.syrefen.api.mobile.entities.Event
import com.syrefen.api.mobile.entities.EventContentInfo
import com.syrefen.api.mobile.entities.EventSearchItem
import com.syrefen.api.mobile.entities.EventTime
import com.syrefen.api.mobile.entities.EventVersion

/**
 * Event data calls; every event id here is a String.
 */
interface EventApi {

    /**
     * Returns the EventVersion for a single event id.
     */
    suspend fun getEventVersion(eventId: String): EventVersion

    /**
     * getEvents and searchEvents take the same locale, section and filter arguments but return
     * different item types.
     */
    suspend fun getEvents(locale: String, section: String, filter: String): List<Event>

    suspend fun getEventContentInfo(eventId: String, token: String): EventContentInfo

    suspend fun getSchedule(eventId: String): Schedule

    suspend fun getEventSettings(eventId: String): EventSettings

    suspend fun getEventStrings(eventId: String): EventStrings

    suspend fun searchEvents(locale: String, section: String, filter: String): List<EventSearchItem>

    suspend fun getEventTime(eventId: String): EventTime

}
