/*
 * Builds a ScheduleTag from name, color, visibility and session id, usable as the four-argument
 * function a tag row mapper expects.
 */
package com.syrefen.db.coredb

import com.syrefen.db.ScheduleTag
import com.syrefen.db.TagVisibility

/**
 * Factory for Tag
 */
internal object ScheduleTagFactory : Function4<String, Int, TagVisibility, Long, ScheduleTag> {
  override fun invoke(
    name: String,
    color: Int,
    visibility: TagVisibility,
    sessionId: Long
  ): ScheduleTag {
    return ScheduleTag(
        name,
        color,
        visibility,
        sessionId
    )
  }
}
