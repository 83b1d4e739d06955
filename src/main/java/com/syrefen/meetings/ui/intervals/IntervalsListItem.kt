package com.syrefen.meetings.ui.intervals

import com.minyushov.adapter.AdapterItem
import selection.Selectable
import java.util.Date

/**
 * Item types shared by the days list and the intervals list; they are told apart by subclass when
 * adapters are matched.
 */
internal sealed class IntervalsListItem : AdapterItem {
	data class Day(
		val id: Long,
		val date: Date,
		val status: MeetingsIntervalsSettings.Status,
		override val isSelected: Boolean) : IntervalsListItem(), Selectable

	data class Hint(val status: MeetingsIntervalsSettings.Status) : IntervalsListItem()

	data class Header(val status: MeetingsIntervalsSettings.Status) : IntervalsListItem()

	/**
	 * dayId ties an interval to the Day with the same id.
	 */
	data class Interval(
		val dayId: Long,
		val start: Date,
		val end: Date) : IntervalsListItem()

	/**
	 * A single stateless placeholder; being an object, every occurrence is equal.
	 */
	object EmptyItem : IntervalsListItem()
}
