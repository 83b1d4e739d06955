/*
 * Wraps a list of short attendee entries, each holding ids, a locale and display fields.
 */
package com.syrefen.api.mobile.entities

/**
 * Attendees as listed: short items, without their profile fields.
 */
class Attendees(val items: List<Item>) {

    /**
     * A missing flag reads as false and a missing name as null.
     */
    data class Item(
        val id: Long,
        val eventId: Long,
        val locale: String,
        val firstName: String? = null,
        val lastName: String? = null,
        val company: String? = null,
        val position: String? = null,
        val thumbnail: String? = null,
        val isAuthorized: Boolean = false,
        val isHidden: Boolean = false
    )
}
