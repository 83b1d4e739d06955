/*
 * Contract to fetch or put event content per locale, and evict by event.
 */
package com.syrefen.service.update

interface EventContentStore {

    suspend fun fetch(eventId: Long, locale: String)

    fun put(eventId: Long, locale: String)

    fun evict(eventId: Long)
}
