/*
 * Declares the calls passed between the endless schedule's list view and its presenter. These
 * cover sessions, favourites, date selection and attaching the list.
 */
package com.syrefen.ui.schedule.endless.sessions

import app.schedule.ScheduleItem
import java.util.Date

/**
 * What the endless schedule's list tells its presenter.
 */
interface SessionsView {

    fun addSession(session: ScheduleItem.ScheduleEntry)

    /**
     * Takes an AdItem, not a session entry, despite the method's name.
     */
    fun removeSession(advertisement: ScheduleItem.AdItem)

    fun setSessionFavorite(session: ScheduleItem.ScheduleEntry, isChecked: Boolean)

    /**
     * Scrolls the list to the day chosen in the calendar.
     */
    fun showDay(date: Date)

    /**
     * The argument is the list side, typed ScheduleListPresenter, whatever the parameter is
     * called.
     */
    fun attachPresenter(view: ScheduleListPresenter)

    /**
     * The day of the first session at the top of the list.
     */
    fun setSelectedDate(date: Date)

    /**
     * Called when the list disappears: keeps its scroll position and stops the updates.
     */
    fun showLoading()
}
