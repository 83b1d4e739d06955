package com.syrefen.ui.schedule.endless.sessions

import android.content.Context
import android.text.StaticLayout
import android.text.format.DateUtils
import app.schedule.ScheduleItem
import com.syrefen.ui.schedule.endless.sessions.ScheduleListPresenter.SchedulePosition
import com.syrefen.DateUtils2
import com.syrefen.Theme
import res.StringIds
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedHashMap
import java.util.Locale
import java.util.TimeZone

/**
 * Precomputed header layouts, month labels, per-day positions and the initial scroll
 * position for the sessions list, derived from `items`, `theme` and `savedPosition`.
 */
class SessionsListState(
    private val context: Context,
    val theme: Theme,
    val items: List<ScheduleItem>,
    savedPosition: SchedulePosition
) {
    /** Per-position cached [StaticLayout]s for the weekday + date header. */
    val weekdayLayouts: Map<Int, StaticLayout> =
        items.buildWeekdayLayouts(context, theme)

    /** Per-position cached [StaticLayout]s for the month header at each month boundary after the first. */
    val monthLayouts: Map<Int, StaticLayout> =
        items.buildMonthLayouts(context, theme)

    /** Capitalized month label at the first position of each month. */
    val monthLabels = LinkedHashMap<Int, String>()

    /**
     * GMT here matches the GMT formats used for the headers.
     */
    private val monthFormat =
        SimpleDateFormat(context.getString(StringIds.monthPattern), Locale.getDefault()).apply {
            timeZone = TimeZone.getTimeZone("GMT")
        }

    val savedOffset: Int
    val savedPosition: Int

    /** Start of day → position of the first schedule entry on that day. */
    val firstPositionByDate: Map<Date, Int> = items
        .withIndex()
        .filter { (_, item) -> item is ScheduleItem.ScheduleEntry }
        .map { (i, item) ->
            DateUtils2.startOfDay((item as ScheduleItem.ScheduleEntry).startDate) to i
        }
        .distinctBy { it.first }
        .toMap()

    /** Start of day → position of the first item of any kind on that day. */
    val lastPositionByDate: Map<Date, Int> = items
        .mapIndexed { i, item -> DateUtils2.startOfDay(item.startDate) to i }
        .distinctBy { it.first }
        .toMap()

    init {
        // The saved position is reused only while it is inside the list and was saved today;
        // otherwise it falls back to today's first entry.
        if (savedPosition.position == -1 ||
            savedPosition.position >= items.size ||
            !DateUtils.isToday(Date(savedPosition.time).time)
        ) {
            this.savedOffset = 0
            val startOfToday = DateUtils2.startOfDay(Date())
            val firstPosition = items.indexOfFirst { item ->
                item is ScheduleItem.ScheduleEntry && item.startDate >= startOfToday
            }

            // If no entry starts today or later, indexOfFirst returns -1 and the list starts at
            // position 0.
            this.savedPosition = maxOf(firstPosition, 0)
        } else {
            this.savedOffset = savedPosition.offset
            this.savedPosition = savedPosition.position
        }

        // The first index of each month gets a label, the first month included, unlike
        // monthLayouts.
        items.mapIndexed { i, item -> i to item.startDate }
            .distinctBy { (_, date) -> DateUtils2.getMonth(date) }
            .forEach { (i, date) ->
                monthLabels[i] = monthFormat.format(date).capitalize(Locale.getDefault())
            }
    }
}
