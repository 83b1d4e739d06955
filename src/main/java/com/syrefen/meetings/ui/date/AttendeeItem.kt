package com.syrefen.meetings.ui.date

/**
 * The attendee of the meeting being dated, as the date screen's title shows it.
 */
data class AttendeeItem(val name: String)
