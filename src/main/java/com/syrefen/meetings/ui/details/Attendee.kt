/*
 * Plain value pairing an attendee name with an optional image reference.
 */
package com.syrefen.meetings.ui.details

public data class Attendee(val name: String, val image: String?)
