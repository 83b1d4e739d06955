/*
 * Schedule navigation plus close, which the modal key's router does by going back.
 */
package com.syrefen.ui.schedule.modal

import com.syrefen.ui.schedule.common.ScheduleNavigator

internal interface ModalScheduleRouter : ScheduleNavigator {

    fun close()
}
