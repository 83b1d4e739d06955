/*
 * The view contract a modal schedule presenter drives: title, sectioned items, progress and empty
 * state.
 */
package com.syrefen.ui.schedule.modal

import app.schedule.SectionedItems

interface ModalScheduleScreen {

    fun setTitle(title: String?)

    fun showSchedule(schedule: SectionedItems)

    fun hideProgress()
    fun showEmpty()
    fun hideEmpty()
}
