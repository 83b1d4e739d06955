/*
 * Shows a month-by-month calendar with a title, previous and next buttons and a row of weekday
 * labels, and carries out CalendarViewContract calls for a presenter. Day cells use a
 * CalendarDayBinder whose clicks are forwarded to dateClickAction or emptyDateClickAction when
 * those are set. Scrolling to a month rewrites the title and tells the presenter. The presenter
 * must be assigned before the view is attached to a window, because attaching calls
 * presenter.attach and the scroll listener also calls it.
 */
package com.syrefen.ui.schedule.endless.sessions.calendar

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isInvisible
import binding2.CalendarBinding
import com.kizitonwose.calendarview.utils.next
import com.kizitonwose.calendarview.utils.previous
import resources.Layouts
import resources.StringIds
import java.text.SimpleDateFormat
import java.time.DayOfWeek
import java.time.YearMonth
import java.time.format.TextStyle
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class EndlessScheduleCalendarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    style: Int = 0
) : ConstraintLayout(context, attrs, style), CalendarViewContract {

    lateinit var presenter: EndlessScheduleCalendarPresenter2
    var dateClickAction: ((Date) -> Unit)? = null
    var emptyDateClickAction: ((Date) -> Unit)? = null

    private val binding = CalendarBinding.inflate(LayoutInflater.from(context), this)
    /**
     * Kept in GMT, like the format below, so the first-of-month instant is formatted as the same
     * month whatever the device zone is.
     */
    private val calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"))
    private val monthFormat = SimpleDateFormat(context.getString(StringIds.monthFormat), Locale.getDefault())
        .apply { timeZone = calendar.timeZone }

    init {
        val title = binding.title
        val calendar = binding.calendar
        calendar.dayBinder = CalendarDayBinder(
            onDateClick = { date -> dateClickAction?.invoke(date) },
            onEmptyDateClick = { date -> emptyDateClickAction?.invoke(date) }
        )

        // Calendar months count from zero while the scrolled month counts from one; for example,
        // March 2024 becomes MONTH 2, DAY_OF_MONTH 1, YEAR 2024 before formatting.
        calendar.monthScrollListener = {
            this.calendar[Calendar.DAY_OF_MONTH] = 1
            this.calendar[Calendar.MONTH] = it.month - 1
            this.calendar[Calendar.YEAR] = it.year

            title.text = monthFormat.format(this.calendar.time).capitalize(Locale.getDefault())
            presenter.onMonthChanged(it.yearMonth)
        }

        // Both buttons step one month from the first visible month; if none is visible, the click
        // does nothing.
        binding.nextButton.setOnClickListener {
            calendar
                .findFirstVisibleMonth()
                ?.let { calendar.smoothScrollToMonth(it.yearMonth.next) }
        }

        binding.prevButton.setOnClickListener {
            calendar
                .findFirstVisibleMonth()
                ?.let { calendar.smoothScrollToMonth(it.yearMonth.previous) }
        }

        val container = binding.container
        // Adds seven labels in DayOfWeek enum order, starting with Monday.
        DayOfWeek.values()
            .forEach { dayOfWeek ->
                container.addView(
                    (LayoutInflater.from(context)
                        .inflate(Layouts.day_of_week_item, container, false) as TextView).apply {
                        text = dayOfWeek.getDisplayName(TextStyle.NARROW, Locale.getDefault()).uppercase(Locale.getDefault())
                    }
                )
            }
    }

    override fun setNavigationVisibility(hidePrevious: Boolean, hideNext: Boolean) {
        binding.nextButton.isInvisible = hideNext
        binding.prevButton.isInvisible = hidePrevious
    }

    override fun scrollToMonth(yearMonth: YearMonth) {
        binding.calendar.scrollToMonth(yearMonth)
    }

    override fun setupCalendar(
        startMonth: YearMonth,
        endMonth: YearMonth,
        firstDayOfWeek: DayOfWeek
    ) {
        binding.calendar.setup(startMonth, endMonth, firstDayOfWeek)
    }

    /**
     * Relies on the day binder installed in init still being in place, otherwise the cast throws.
     */
    override fun setDates(dates: Set<Date>) {
        (binding.calendar.dayBinder as CalendarDayBinder)
            .setSelectedDates(dates)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The presenter holds this view only while it is in a window; onDetachedFromWindow
        // releases it.
        presenter.attach(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter.detach()
    }
}
