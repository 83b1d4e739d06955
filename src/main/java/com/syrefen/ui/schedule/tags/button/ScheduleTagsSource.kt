/*
 * Streams the tags currently selected for an event.
 */
package com.syrefen.ui.schedule.tags.button

import com.syrefen.db.Tag2
import kotlinx.coroutines.flow.Flow

interface ScheduleTagsSource {

  fun selectedTags(eventId: Long): Flow<List<Tag2>>
}
