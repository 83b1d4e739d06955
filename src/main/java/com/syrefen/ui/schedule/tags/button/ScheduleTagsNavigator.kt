/*
 * Opens the tags screen by setting a TagsKey for this event and component on the context's Flow.
 */
package com.syrefen.ui.schedule.tags.button

import android.content.Context
import com.syrefen.ui.schedule.tags.TagsKey
import flow.Flow

class ScheduleTagsNavigator(
  private val context: Context,
  private val eventId: Long,
  private val componentId: String
) : TagsNavigator {
  override fun openTags() {
    Flow.get(context).set(TagsKey(eventId, componentId, false))
  }
}
