package com.syrefen.ui.schedule.common.view

import app.schedule.ScheduleItem

/**
 * Expects a favorite button action.
 */
interface FavoriteActionReceiver {

    /**
     * Null clears the action so the view stops reporting toggles.
     */
    fun setFavoriteAction(action: ((ScheduleItem.ScheduleEntry, Boolean) -> Unit)?)
}
