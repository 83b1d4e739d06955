package com.syrefen.ui.schedule.tags.button

import android.content.Context
import com.syrefen.ui.schedule.tags.TagsKey
import flow.Flow

class ScheduleTagsNavigator(
  private val context: Context,
  private val eventId: Long,
  private val componentId: String,
  private val endless: Boolean = false
) : TagsNavigator {
  override fun openTags() {
    // endless tells TagsKey which schedule to return to.
    Flow.get(context).set(TagsKey(eventId, componentId, endless))
  }
}
