/*
 * One pickable calendar day and whether it is currently selected.
 */
package com.syrefen.meetings.ui.date

import java.util.Date

data class Day(
    val day: Date,
    val isSelected: Boolean
)
