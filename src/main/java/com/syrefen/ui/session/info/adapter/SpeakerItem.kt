package com.syrefen.ui.session.info.adapter

import com.syrefen.db.SessionDetailsSpeaker
import com.syrefen.meetings.MeetingStatus
import com.minyushov.adapter.g_2

/**
 * meetingStatus may be null, and the null value is passed as is to the row view.
 */
data class SpeakerItem(
  val speaker: SessionDetailsSpeaker,
  val meetingStatus: MeetingStatus?
) : g_2 {

  /**
   * Overrides the data-class toString to print under the short name "Item".
   */
  override fun toString() = "Item(speaker=$speaker, meetingStatus=$meetingStatus)"
}
