/*
 * Holds the list of items returned by an event search, which is null when absent.
 */
package com.syrefen.api.mobile.entities

class EventSearchResult {

    val results: List<EventSearchItem>? = null

}
