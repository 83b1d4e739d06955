/*
 * A pickable time, its availability status and whether it is selected.
 */
package com.syrefen.meetings.ui.date

import java.util.Date

data class Time(
    val time: Date,
    val status: MeetingDateSelection.Status,
    val isSelected: Boolean
)
