/*
 * Exposes two flows for one schedule's filter button: whether the filter is enabled, and what
 * label to show. Visibility follows the schedule's selected locale and reads filterEnabled from
 * the schedule component of that locale's settings. It falls back to false when the component or
 * its settings are missing. The label is built from the selected tags. Both flows run their
 * upstream work on Dispatchers.IO.
 */
package com.syrefen.ui.schedule.tags.button

import android.content.Context
import com.syrefen.R
import com.syrefen.api.content.entities.findScheduleComponent
import com.syrefen.events.EventSettingsRepository
import com.syrefen.events.LocaleStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/*
=====================
 Schedule filter view
=====================
*/

class ScheduleFilterModel(
    private val context: Context,
    private val scheduleId: Long
) : ScheduleFilterState, KoinComponent {

    //region Properties

    private val tagRepository by inject<ScheduleTagsSource>()
    private val settingsRepository by inject<EventSettingsRepository>()
    private val eventRepository by inject<LocaleStore>()

    //endregion

    //region ScheduleFilterState implementation

    override fun showFilters(): Flow<Boolean> =
        eventRepository
            .observeSelectedLocale(scheduleId)
            .flatMapLatest { settingsRepository.observe(scheduleId, it) }
            .map { it.components.findScheduleComponent()?.settings?.filterEnabled ?: false }
            .flowOn(Dispatchers.IO)

    /**
     * No tags gives an empty string, which the presenter treats as "hide labels". One tag gives
     * its name. Two or more give a formatted count, e.g. 3 tags fill the placeholder with 3.
     */
    override fun label(): Flow<String> =
        tagRepository
            .selectedTags(scheduleId)
            .map { tags ->
                when {
                    tags.isEmpty() -> ""
                    tags.size == 1 -> {
                        val tag = tags.single()

                        // A tag whose serverId is -1 shows the empty-filter text instead of its
                        // own name.
                        if (tag.serverId != -1L) {
                            tag.name
                        } else {
                            context.getString(R.string.schedule_filters_empty)
                        }
                    }
                    else -> context.getString(
                        R.string.schedule_filters_button_label,
                        tags.size
                    )
                }
            }
            .flowOn(Dispatchers.IO)

    //endregion
}
