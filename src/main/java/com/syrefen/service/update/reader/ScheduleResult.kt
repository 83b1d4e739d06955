/*
 * Outcome of a schedule read: the loaded schedule or Empty.
 */
package com.syrefen.service.update.reader

import com.syrefen.api.content.entities.Schedule

sealed class ScheduleResult : ReadOperation.Result2 {

    class Loaded(val schedule: Schedule) : ScheduleResult()

    object Empty : ScheduleResult()
}
