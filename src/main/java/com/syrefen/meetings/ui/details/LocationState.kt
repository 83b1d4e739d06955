/*
 * Models the location field as empty, or as text with a highlight flag.
 */
package com.syrefen.meetings.ui.details

internal sealed class LocationState {

    object Empty : LocationState()

    data class NonEmpty(val location: String, val isHighlighted: Boolean) : LocationState()

}
