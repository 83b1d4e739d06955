/*
 * Exposes, as streams, whether the filters show and the label text.
 */
package com.syrefen.ui.schedule.tags.button

import kotlinx.coroutines.flow.Flow

interface ScheduleFilterState {

  fun showFilters(): Flow<Boolean>

  fun label(): Flow<String>
}
