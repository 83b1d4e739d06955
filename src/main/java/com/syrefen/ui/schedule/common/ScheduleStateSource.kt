/*
 * Exposes a stream reporting whether the schedule is enabled.
 */
package com.syrefen.ui.schedule.common

import kotlinx.coroutines.flow.Flow

interface ScheduleStateSource {

    fun observeEnabled(): Flow<Boolean>
}
