/*
 * A sealed hierarchy of AdapterItem rows, so a when over an item can cover every kind; only
 * DayItem carries selection state, through Selectable.
 */
package com.syrefen.meetings.ui.intervals

import com.minyushov.adapter.AdapterItem
import com.syrefen.ui.schedule.regular.sessions.Selectable
import java.util.Date

sealed class IntervalsListItem : AdapterItem {
	data class DayItem(
		val id: Long,
		val date: Date,
		val status: MeetingsIntervalsSettings.Status,
		override val isSelected: Boolean) : IntervalsListItem(), Selectable

	data class HintItem(val status: MeetingsIntervalsSettings.Status) : IntervalsListItem()

	data class HeaderItem(val status: MeetingsIntervalsSettings.Status) : IntervalsListItem()

	/**
	 * dayId ties an interval to the DayItem with the same id.
	 */
	data class IntervalItem(
		val dayId: Long,
		val start: Date,
		val end: Date) : IntervalsListItem()

	/**
	 * A single shared instance, since the item has no data that could tell two empty rows apart.
	 */
	object EmptyItem : IntervalsListItem()
}
