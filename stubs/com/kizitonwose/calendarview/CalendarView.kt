// Stand-in for CalendarView 1.x (com.kizitonwose.calendarview), which the registry doesn't serve: a
// horizontally paged list of months from setup()'s first to its last month; each month is a grid of
// week rows whose day cells are inflated from the cv_dayViewResource layout and filled by dayBinder.
package com.kizitonwose.calendarview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.kizitonwose.calendarview.model.CalendarDay
import com.kizitonwose.calendarview.model.CalendarMonth
import com.kizitonwose.calendarview.model.DayOwner
import com.kizitonwose.calendarview.ui.DayBinder
import com.kizitonwose.calendarview.ui.ViewContainer
import java.time.DayOfWeek
import java.time.YearMonth

class CalendarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    var dayBinder: DayBinder<*>? = null
        set(value) {
            field = value
            adapter?.notifyDataSetChanged()
        }

    var monthScrollListener: ((CalendarMonth) -> Unit)? = null

    private val dayViewResource: Int
    private var months: List<CalendarMonth> = emptyList()
    private var lastReported: YearMonth? = null

    init {
        val attr = context.resources.getIdentifier("cv_dayViewResource", "attr", context.packageName)
        // With no cv_dayViewResource given, this stub goes on with 0 and draws empty cells, where
        // the library throws for the missing attribute.
        dayViewResource = if (attrs != null && attr != 0) {
            context.obtainStyledAttributes(attrs, intArrayOf(attr)).run {
                getResourceId(0, 0).also { recycle() }
            }
        } else 0
        // Always horizontal and paged, unlike the library, which takes orientation and scroll mode
        // from cv_orientation and cv_scrollMode.
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        PagerSnapHelper().attachToRecyclerView(this)
        adapter = MonthAdapter()
        addOnScrollListener(object : OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == SCROLL_STATE_IDLE) reportMonth()
            }
        })
    }

    fun setup(startMonth: YearMonth, endMonth: YearMonth, firstDayOfWeek: DayOfWeek) {
        months = generateSequence(startMonth) { it.plusMonths(1) }
            .takeWhile { it <= endMonth }
            .map { buildMonth(it, firstDayOfWeek) }
            .toList()
        lastReported = null
        adapter?.notifyDataSetChanged()
        post { reportMonth() }
    }

    fun scrollToMonth(month: YearMonth) {
        val index = months.indexOfFirst { it.yearMonth == month }
        if (index >= 0) {
            (layoutManager as LinearLayoutManager).scrollToPositionWithOffset(index, 0)
            post { reportMonth() }
        }
    }

    fun smoothScrollToMonth(month: YearMonth) {
        val index = months.indexOfFirst { it.yearMonth == month }
        if (index >= 0) smoothScrollToPosition(index)
    }

    fun findFirstVisibleMonth(): CalendarMonth? =
        months.getOrNull((layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())

    private fun reportMonth() {
        val month = findFirstVisibleMonth() ?: return
        if (month.yearMonth != lastReported) {
            lastReported = month.yearMonth
            monthScrollListener?.invoke(month)
        }
    }

    private fun buildMonth(month: YearMonth, firstDayOfWeek: DayOfWeek): CalendarMonth {
        val first = month.atDay(1)
        val lead = (first.dayOfWeek.value - firstDayOfWeek.value + 7) % 7
        val start = first.minusDays(lead.toLong())
        val weeks = (0 until 6).map { week ->
            (0 until 7).map { dayIndex ->
                val date = start.plusDays((week * 7 + dayIndex).toLong())
                val owner = when {
                    date.isBefore(first) -> DayOwner.PREVIOUS_MONTH
                    YearMonth.from(date) == month -> DayOwner.THIS_MONTH
                    else -> DayOwner.NEXT_MONTH
                }
                CalendarDay(date, owner)
            }
        }.filter { week -> week.any { it.owner == DayOwner.THIS_MONTH } }
        return CalendarMonth(month, weeks)
    }

    private inner class MonthAdapter : Adapter<ViewHolder>() {

        override fun getItemCount() = months.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val page = LinearLayout(parent.context).apply {
                orientation = LinearLayout.VERTICAL
                layoutParams = LayoutParams(parent.width.takeIf { it > 0 } ?: LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            }
            return object : ViewHolder(page) {}
        }

        @Suppress("UNCHECKED_CAST")
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val page = holder.itemView as LinearLayout
            page.removeAllViews()
            val binder = dayBinder as DayBinder<ViewContainer>? ?: return
            months[position].weekDays.forEach { week ->
                val row = LinearLayout(page.context).apply { orientation = LinearLayout.HORIZONTAL }
                week.forEach { day ->
                    val cell: View = if (dayViewResource != 0) {
                        LayoutInflater.from(row.context).inflate(dayViewResource, row, false)
                    } else View(row.context)
                    row.addView(cell, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
                    binder.bind(binder.create(cell), day)
                }
                page.addView(row, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
            }
        }
    }
}
