/*
 * A full-size layout with a day wheel, a time wheel and an avatar view. Callers pass in lists of
 * Day and Time. Each entry becomes a wheel item with a label, and time entries also get an icon
 * chosen by status. The first entry marked selected is preselected on its wheel. Wheel selections
 * are unwrapped back to the Day or Time and passed to whichever listener the caller set last.
 */
package com.syrefen.meetings.ui.date.picker

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import databinding.MeetingDatePickerBinding
import com.aigestudio.wheelpicker.WheelAdapter
import com.aigestudio.wheelpicker.WheelItem
import com.syrefen.meetings.MeetingsDrawableIds
import com.syrefen.meetings.MeetingsStrings
import com.syrefen.meetings.ui.date.Day
import com.syrefen.meetings.ui.date.MeetingDateSelection.Status
import com.syrefen.meetings.ui.date.Time
import com.syrefen.text.TimeFormat
import com.allenex.syrefen.ui.common.widget.load
import com.squareup.picasso.Picasso
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import com.syrefen.view.showWithScaleIn

class MeetingDatePicker @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding: MeetingDatePickerBinding =
        MeetingDatePickerBinding.inflate(LayoutInflater.from(context), this)

    private val dayPicker =
        WheelAdapter<DayItem>()

    private val timePicker =
        WheelAdapter<TimeItem>()

    /**
     * Labels are formatted in GMT rather than the device zone, so the same instant gives the same
     * day label on every device.
     */
    private val dayFormat =
        SimpleDateFormat(context.getString(MeetingsStrings.dayPattern), Locale.getDefault())
            .apply {
                timeZone = TimeZone.getTimeZone("GMT")
            }
    /**
     * Uses GMT like dayFormat, so the day and time labels for one instant stay consistent with
     * each other.
     */
    private val timeFormat =
        TimeFormat(context, MeetingsStrings.timeStyle, MeetingsStrings.timeOptions)
            .apply {
                timeZone = TimeZone.getTimeZone("GMT")
            }

    /**
     * A null listener means wheel selections are dropped. The fields are read when a selection
     * happens, so setting a listener after the items are set still works.
     */
    private var onDaySelectedListener: ((Day) -> Unit)? = null
    private var onTimeSelectedListener: ((Time) -> Unit)? = null

    /**
     * Decoded once and shared by every TimeItem whose status maps to it.
     */
    private val unavailableBitmap =
        BitmapFactory.decodeResource(resources, MeetingsDrawableIds.unavailable)
    private val scheduledBitmap =
        BitmapFactory.decodeResource(resources, MeetingsDrawableIds.scheduled)

    init {
        ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.MATCH_PARENT
        ).also { layoutParams = it }

        dayPicker.attach(binding.dayView)
        timePicker.attach(binding.timeView)

        // The wheel reports a wrapped item, and only the Day or Time inside it reaches the
        // listener.
        dayPicker.setOnItemSelectedListener { onDaySelectedListener?.invoke(it.day) }
        timePicker.setOnItemSelectedListener { onTimeSelectedListener?.invoke(it.time) }
    }

    fun setOnDaySelectedListener(listener: ((Day) -> Unit)?) {
        onDaySelectedListener = listener
    }

    fun setOnTimeSelectedListener(listener: ((Time) -> Unit)?) {
        onTimeSelectedListener = listener
    }

    fun showAvatar(avatarSource: String?) {
        return with(binding) {
            // The scale-in animation only runs on a successful load; the placeholder stays
            // otherwise.
            avatarView.load(
                url = avatarSource,
                placeholderRes = MeetingsDrawableIds.avatarPlaceholder,
                onSuccess = { it.showWithScaleIn() }
            )
        }
    }

    /**
     * For days [A, B, C] with only B selected, the items get labels from dayPattern and
     * selectedIndex is 1. If several days are selected, the first one wins.
     */
    fun setDays(days: List<Day>) {
        val items = days.asSequence()
            .map {
                val dayText = dayFormat.format(it.day)
                DayItem(it, dayText)
            }
            .map { WheelItem(it) }
            .toList()

        // -1 when no day is selected
        val selectedIndex = items.indexOfFirst { it.value.day.isSelected }
        dayPicker.setItems(items, selectedIndex)
    }

    fun setTime(time: List<Time>) {
        val items = time.asSequence()
            .map {
                // This when is an expression over Status, so it must cover every value: a new
                // Status needs a branch here. AVAILABLE_CURRENT_MEETING shares the scheduled icon.
                val bitmap =
                    when (it.status) {
                        Status.AVAILABLE -> null
                        Status.UNAVAILABLE_BY_USER,
                        Status.UNAVAILABLE_BY_ATTENDEE -> unavailableBitmap
                        Status.MEETING_SCHEDULED_BY_USER,
                        Status.AVAILABLE_CURRENT_MEETING,
                        Status.MEETING_SCHEDULED_BY_ATTENDEE -> scheduledBitmap
                    }
                val timeText = timeFormat.format(it.time)
                TimeItem(it, bitmap, timeText)
            }
            .map { WheelItem(it, it.bitmap) }
            .toList()

        // -1 when no time slot is selected
        val selectedIndex = items.indexOfFirst { it.value.time.isSelected }

        // If several slots are marked selected, the earliest one in the list is the one
        // preselected.
        timePicker.setItems(items, selectedIndex)
    }

    fun clearAvatar() {
        // Cancelling the Picasso request first keeps a load that is still running from finishing
        // and firing the scale-in after the fade-out.
        Picasso.get().cancelRequest(binding.avatarView)
        // Stops any running scale-in so the alpha fade starts from the current state.
        binding.avatarView.animate().cancel()
        binding.avatarView.animate().alpha(0F)
    }

    /**
     * Pairs a Day with its label, formatted once when the list is set.
     */
    private class DayItem(
        val day: Day,
        val dayText: String
    ) {
        override fun toString(): String = dayText
    }

    /**
     * Holds the status bitmap alongside the label; setTime also passes the bitmap to WheelItem
     * directly.
     */
    private class TimeItem(
        val time: Time,
        val bitmap: Bitmap?,
        val timeText: String
    ) {
        override fun toString(): String = timeText
    }
}
