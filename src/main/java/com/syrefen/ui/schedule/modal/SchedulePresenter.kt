package com.syrefen.ui.schedule.modal

import app.schedule.ScheduleItem

internal interface SchedulePresenter {

    fun onItemSelected(item: ScheduleItem.ScheduleEntry)

    fun onItemDeselected(item: ScheduleItem.AdItem)
    fun onItemToggled(item: ScheduleItem.ScheduleEntry, selected: Boolean)

    /**
     * Attaches the screen; unbind is the matching call that releases it.
     */
    fun bind(view: ModalScheduleScreen)
    fun unbind()
}
