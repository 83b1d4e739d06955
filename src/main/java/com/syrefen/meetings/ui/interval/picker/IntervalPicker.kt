package com.syrefen.meetings.ui.interval.picker

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.PickerBinding
import com.aigestudio.wheelpicker.WheelAdapter
import com.aigestudio.wheelpicker.WheelItem
import com.syrefen.meetings.MeetingsStrings
import com.syrefen.text.TimeFormat
import java.util.Date
import java.util.TimeZone

class IntervalPicker @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyle: Int = 0,
) : ConstraintLayout(context, attrs, defStyle) {

	private val binding = PickerBinding.inflate(LayoutInflater.from(context), this)
	private val startWheel = WheelAdapter<TimeItem>()
	private val endWheel = WheelAdapter<TimeItem>()
	/**
	 * Labels are formatted in GMT, so the shown time does not shift with the device time zone.
	 */
	private val timeFormat = TimeFormat(
		context,
		MeetingsStrings.shortTimeFormat,
		MeetingsStrings.mediumTimeFormat,
	).apply { setTimeZone(TimeZone.getTimeZone("GMT")) }

	private var listener: SelectedIntervalListener? = null

	init {
		layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

		startWheel.attach(binding.startPicker)
		endWheel.attach(binding.endPicker)

		startWheel.setOnItemSelectedListener(object : WheelAdapter.OnItemSelectedListener<TimeItem> {
			override fun onItemSelected(item: TimeItem) {
				// The listener gets the interval only after both wheels have a selected item.
				dispatchIntervalFromWheels(item?.time, endWheel.getSelectedItem()?.value?.time)
			}
		})

		endWheel.setOnItemSelectedListener(object : WheelAdapter.OnItemSelectedListener<TimeItem> {
			override fun onItemSelected(item: TimeItem) {
				dispatchIntervalFromWheels(startWheel.getSelectedItem()?.value?.time, item?.time)
			}
		})

		// Fixed sample times fill the wheels only for the layout preview.
		if (isInEditMode) {
			val items = listOf(
				WheelItem(TimeItem(Date(), "12:00")),
				WheelItem(TimeItem(Date(), "13:00")),
				WheelItem(TimeItem(Date(), "14:00")),
				WheelItem(TimeItem(Date(), "15:00")),
				WheelItem(TimeItem(Date(), "16:00"))
			)
			startWheel.setItems(items, 3, true)
			endWheel.setItems(items, 3, true)
		}
	}

	/**
	 * Sets the consumer of the selected intervals.
	 */
	fun setOnSelectedIntervalChangedListener(onSelectedIntervalChangedListener: SelectedIntervalListener) {
		listener = onSelectedIntervalChangedListener
	}

	/**
	 * Sets the available time points for selecting. The time points must be sorted by the time.
	 *
	 * Selects the first time point not before [selectedStart] as the start and the last time point
	 * not after [selectedEnd] as the end.
	 *
	 * @param items The time points to select from (sorted by the time).
	 * @param selectedStart The preferable start of the selection, the first item by default.
	 * @param selectedEnd The preferable end of the selection, the last item by default.
	 */
	fun setIntervals(items: List<Date>, selectedStart: Date = items.first(), selectedEnd: Date = items.last()) {
		val formatted = items.map { TimeItem(time = it, timeText = timeFormat.format(it)) }
		val wheelItems = formatted.map { WheelItem(it) }
		val start = wheelItems.indexOfFirst { it.value.time.time >= selectedStart.time }
		// Ranges are inclusive: an item equal to selectedStart or selectedEnd can be chosen.
		val end = wheelItems.indexOfLast { it.value.time.time <= selectedEnd.time }

		// With two or more points, the start wheel omits the last point and the end wheel omits
		// the first, so every end can follow some start. The end wheel's index is shifted by one.
		// Example: 12:00, 13:00, 14:00 with end 14:00 gives end = 2; the end wheel holds 13:00,
		// 14:00 and selects index 1.
		if (items.size > 1) {
			startWheel.setItems(wheelItems.subList(0, items.size - 1), start, true)
			endWheel.setItems(wheelItems.subList(1, items.size), end - 1, true)
		} else {
			startWheel.setItems(wheelItems, start, true)
			endWheel.setItems(wheelItems, end, true)
		}
	}

	/**
	 * Gives the currently selected interval.
	 *
	 * @return The interval or null if undetermined.
	 */
	fun getSelectedInterval(): Interval? = startWheel.getSelectedItem()?.value?.time?.let { start ->
		endWheel.getSelectedItem()?.value?.time?.let { end ->
			Interval(start, end)
		}
	}

	private data class TimeItem(val time: Date, private val timeText: String) {
		/**
		 * The formatted text is returned here instead of the Date's default string.
		 */
		override fun toString() = timeText
	}

	private fun dispatchIntervalFromWheels(start: Date?, end: Date?) {
		if (start != null && end != null) {
			listener?.onIntervalSelected(Interval(start, end))
		}
	}

	/**
	 * A time interval selected in the picker.
	 */
	data class Interval(val start: Date, val end: Date)

	/**
	 * A consumer of selected intervals.
	 */
	fun interface SelectedIntervalListener {
		fun onIntervalSelected(interval: Interval)
	}
}
