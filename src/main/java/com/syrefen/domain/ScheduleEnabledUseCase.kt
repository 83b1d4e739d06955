/*
 * Declares a stream telling whether the schedule is enabled.
 */
package com.syrefen.domain

import kotlinx.coroutines.flow.Flow

interface ScheduleEnabledUseCase {
    fun isScheduleEnabled(): Flow<Boolean>
}
