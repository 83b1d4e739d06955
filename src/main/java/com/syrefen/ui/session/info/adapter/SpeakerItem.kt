/*
 * One speaker row, pairing a session speaker with their meeting status, which may be null.
 */
package com.syrefen.ui.session.info.adapter

import com.syrefen.db.SessionDetailsSpeaker
import com.syrefen.meetings.MeetingStatus
import com.minyushov.adapter.AdapterItem

data class SpeakerItem(
  val speaker: SessionDetailsSpeaker,
  val meetingStatus: MeetingStatus?
) : AdapterItem {

  override fun toString() = "Item(speaker=$speaker, meetingStatus=$meetingStatus)"
}
