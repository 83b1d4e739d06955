/*
 * Wraps a list of Event; reading events before it is assigned throws.
 */
package com.syrefen.api.mobile.entities

class Events {
    lateinit var events: List<Event>
}
