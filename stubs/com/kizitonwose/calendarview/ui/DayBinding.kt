// Stand-in for CalendarView 1.x (com.kizitonwose.calendarview): the holder of a day cell's view and
// the binder that creates and fills the cells.
package com.kizitonwose.calendarview.ui

import android.view.View
import com.kizitonwose.calendarview.model.CalendarDay

open class ViewContainer(val view: View)

interface DayBinder<T : ViewContainer> {
    fun create(view: View): T
    fun bind(container: T, day: CalendarDay)
}
