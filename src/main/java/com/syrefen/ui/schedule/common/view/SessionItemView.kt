package com.syrefen.ui.schedule.common.view

import app.schedule.ScheduleItem

/**
 * Expects a view to be bound with an item.
 */
interface SessionItemView<in T : ScheduleItem> {

    /**
     * Called each time the holder is bound to an item.
     */
    fun setItem(item: T)
}
