/*
 * Handles clicks and favorite checks on schedule items. bind attaches a ModalScheduleScreen and
 * unbind releases it.
 */
package com.syrefen.ui.schedule.modal

import app.schedule.ScheduleItem

interface SchedulePresenter {

    fun onSessionClick(session: ScheduleItem.ScheduleEntry)

    fun onAdClick(advertisement: ScheduleItem.AdItem)
    fun onSessionChecked(session: ScheduleItem.ScheduleEntry, isChecked: Boolean)

    fun bind(view: ModalScheduleScreen)
    fun unbind()
}
