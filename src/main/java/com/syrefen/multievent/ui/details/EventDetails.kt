/*
 * Holds everything loaded for one event's details view: the event, its buttons, a searchLogin flag
 * and the description text.
 */
package com.syrefen.multievent.ui.details

import com.syrefen.multievent.data.Event

data class EventDetails(

    val event: Event,

    val buttons: List<EventButton>,

    val searchLogin: Boolean,

    val description: CharSequence

) {

    /**
     * Prints as "Data(...)" instead of the generated "EventDetails(...)" form.
     */
    override fun toString(): String =
        "Data(event=$event, buttons=$buttons, searchLogin=$searchLogin, description=$description)"

}
