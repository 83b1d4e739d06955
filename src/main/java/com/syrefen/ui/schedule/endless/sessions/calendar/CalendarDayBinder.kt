/*
 * Binds each day cell of the calendar library and remembers which holder shows which day. This
 * lets a new set of session dates repaint every bound cell without a rebind. selectedDates is the
 * one state that both the click handler and update read, so a tap always sees the latest set.
 */
package com.syrefen.ui.schedule.endless.sessions.calendar

import android.view.View
import com.kizitonwose.calendarview.model.CalendarDay
import com.kizitonwose.calendarview.model.DayOwner
import com.kizitonwose.calendarview.ui.DayBinder
import java.time.LocalDate
import java.util.Date
import java.util.WeakHashMap

/**
 * Fills the day cells of the endless schedule's calendar: days with sessions carry the indicator,
 * past days a faded one. A tap on a day with sessions goes to onDateClick, on any other day of
 * the month to onEmptyDateClick.
 */
internal class CalendarDayBinder(
    private val onDateClick: (Date) -> Unit,
    private val onEmptyDateClick: (Date) -> Unit
) : DayBinder<DayViewHolder> {

    private var selectedDates: Set<Date> = emptySet()
    /**
     * Weak keys let discarded holders drop out without any unbind call. bind overwrites the entry
     * when a holder is reused for another day.
     */
    private val holders = WeakHashMap<DayViewHolder, CalendarDay>()
    /**
     * Fixed when the binder is made; every day before it gets the faded indicator.
     */
    private val today = LocalDate.now()

    override fun create(view: View) = DayViewHolder(view) { day ->
        val date = day.date.toDate()
        // Membership uses Date equality, so a day counts as having sessions only if toDate yields
        // exactly an instant held in the set.
        if (date in selectedDates) onDateClick(date) else onEmptyDateClick(date)
    }

    override fun bind(container: DayViewHolder, day: CalendarDay) {
        holders[container] = day
        container.bind(day)
        update(container, day)
    }

    fun setSelectedDates(dates: Set<Date>) {
        selectedDates = dates
        holders.forEach { (holder, day) -> update(holder, day) }
    }

    private fun update(holder: DayViewHolder, day: CalendarDay) {
        // Days of the neighbouring months shown in the grid never get the indicator, even when
        // they have sessions.
        holder.setIndicatorSelected(day.owner == DayOwner.THIS_MONTH && day.date.toDate() in selectedDates)
        holder.setIndicatorAlpha(if (day.date < today) 0.5f else 1f)
    }
}
