/*
 * One entry in the day list, with its selection and the subtitle options DayAdapter reads.
 */
package com.syrefen.ui.schedule.regular.sessions

import com.minyushov.adapter.AdapterItem

import java.util.Date

data class DayItem(
    val date: Date,
    override val isSelected: Boolean,
    val useShortFormat: Boolean,
    val displayMonths: Boolean,
) : AdapterItem, Selectable
