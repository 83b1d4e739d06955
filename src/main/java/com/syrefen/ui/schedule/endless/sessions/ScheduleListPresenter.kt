/*
 * Declares the calls a presenter makes on the endless schedule's list. It can show sessions, an
 * empty state or an error, jump to a date, and read back where the list is scrolled.
 */
package com.syrefen.ui.schedule.endless.sessions

import java.util.Date

/**
 * The endless schedule's list as its presenter drives it.
 */
interface ScheduleListPresenter {

    /**
     * Null while no row is laid out.
     */
    val scrollPosition: SchedulePosition?

    fun showSessions(data: SessionsListState)

    fun scrollToDate(date: Date)

    fun showEmpty()

    fun showError()

    /**
     * Where the list was left: the first visible row, its offset in pixels, and when, in
     * milliseconds.
     */
    data class SchedulePosition(val position: Int, val offset: Int, val time: Long)
}
