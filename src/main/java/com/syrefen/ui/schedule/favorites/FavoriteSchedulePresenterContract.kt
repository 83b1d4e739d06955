/*
 * Declares what the favorites view calls on its presenter: binding lifecycle, the drawn-schedule
 * callback, session opening and favorite toggles.
 */
package com.syrefen.ui.schedule.favorites

import app.schedule.ScheduleItem

interface FavoriteSchedulePresenterContract {

    fun bind(view: FavoriteScheduleViewContract)
    fun unbind()

    fun onScheduleLoaded(schedule: FavoriteSchedule)
    fun openSession(session: ScheduleItem.ScheduleEntry)
    fun onSessionChecked(session: ScheduleItem.ScheduleEntry, checked: Boolean)
}
