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
 * Event calls: the list and search of events, where an event's content lies, and the content files
 * under that contentPath.
 */
interface EventApi {

    suspend fun getEventTime(apiToken: String): EventTime

    suspend fun getInfo(eventPublicId: String, locale: String): EventContentInfo

    suspend fun getStrings(contentPath: String): EventStrings

    suspend fun getVersion(contentPath: String): EventVersion

    suspend fun getSettings(contentPath: String): EventSettings

    suspend fun getSchedule(contentPath: String): Schedule

    /**
     * A reply without events gives an empty list.
     */
    suspend fun getEvents(appPublicId: String, locale: String, density: String): List<Event>

    /**
     * Not found gives an empty list.
     */
    suspend fun searchEvents(appPublicId: String, locale: String, query: String): List<EventSearchItem>
}
