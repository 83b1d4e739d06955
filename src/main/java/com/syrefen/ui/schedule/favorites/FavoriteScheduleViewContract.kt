/*
 * Lists the display operations the favorites presenter drives on its view.
 */
package com.syrefen.ui.schedule.favorites

interface FavoriteScheduleViewContract {

    fun showSchedule(schedule: FavoriteSchedule)

    fun showContent()
    fun showEmpty()
    fun hideProgress()
}
