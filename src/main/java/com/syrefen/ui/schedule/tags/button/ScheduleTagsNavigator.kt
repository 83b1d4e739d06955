package com.syrefen.ui.schedule.tags.button

import android.content.Context
import com.syrefen.ui.schedule.tags.TagsKey
import flow.b_2

class ScheduleTagsNavigator(
  private val context: Context,
  private val eventId: Long,
  private val componentId: String
) : TagsNavigator {
  override fun openTags() {
    // The trailing false is passed to TagsKey as it stands.
    b_2.a(context).o(TagsKey(eventId, componentId, false))
  }
}
