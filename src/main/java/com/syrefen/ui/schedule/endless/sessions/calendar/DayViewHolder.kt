/*
 * Holds one day cell of the calendar. bind fills the cell from a CalendarDay, a click hands that
 * bound day to the supplied listener, and the divider acts as a selection indicator whose
 * visibility and alpha are set separately.
 */
package com.syrefen.ui.schedule.endless.sessions.calendar

import android.view.View
import androidx.core.view.isInvisible
import binding2.TitleRowBinding
import com.kizitonwose.calendarview.model.CalendarDay
import com.kizitonwose.calendarview.model.DayOwner
import com.kizitonwose.calendarview.ui.ViewContainer
import java.time.LocalDate

class DayViewHolder(
    view: View,
    private val clickListener: (CalendarDay) -> Unit
) : ViewContainer(view) {

    private val binding = TitleRowBinding.bind(view)
    private val today = LocalDate.now()
    private lateinit var calendarDay: CalendarDay
    private var selected: Boolean = false

    init {
        // bind must run before any click can arrive, since calendarDay is lateinit.
        view.setOnClickListener { clickListener(calendarDay) }
    }

    fun bind(calendarDay: CalendarDay) {
        this.calendarDay = calendarDay
        // Days owned by a neighbouring month stay invisible but keep their layout space.
        view.isInvisible = calendarDay.owner != DayOwner.THIS_MONTH
        binding.label.text = "${calendarDay.day}"
        // Past days get a disabled label; today is fixed when the holder is created.
        binding.label.isEnabled = calendarDay.date >= today
    }

    fun setIndicatorAlpha(alpha: Float) {
        binding.divider.alpha = alpha
    }

    fun setIndicatorSelected(selected: Boolean) {
        // Skips the view update when the state is unchanged.
        if (this.selected != selected) {
            this.selected = selected
            binding.divider.isInvisible = !selected
        }
    }
}
