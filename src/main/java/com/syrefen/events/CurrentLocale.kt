/*
 * Pairs an event id with the locale string chosen for it.
 */
package com.syrefen.events

data class CurrentLocale(
    val eventId: Long,
    val locale: String
)
