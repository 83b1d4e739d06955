/*
 * Callbacks the info view invokes: attach when it appears, detach when it disappears, and two
 * click handlers.
 */
package com.syrefen.attendees.ui.details.info

internal interface AttendeeInfoPresenterContract {

    fun attach(view: AttendeeInfoScreen)

    fun onItemSelected(id: Long, title: String)

    fun onFieldClicked(fieldType: String, fieldValue: CharSequence)

    fun detach()
}
