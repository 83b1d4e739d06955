package com.syrefen.ui.schedule.common

import app.schedule.ScheduleItem

/**
 * The schedule navigator.
 */
interface ScheduleNavigator {

    /**
     * Open session details.
     */
    fun openSession(session: ScheduleItem.ScheduleEntry)

    /**
     * Open site by advertisement.
     */
    fun openAdvertisement(advertisement: ScheduleItem.AdItem)
}
