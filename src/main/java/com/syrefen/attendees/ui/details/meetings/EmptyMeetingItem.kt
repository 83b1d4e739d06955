package com.syrefen.attendees.ui.details.meetings

import com.minyushov.adapter.AdapterItem

/**
 * Stands for the tab with no meeting with the attendee yet.
 */
object EmptyMeetingItem : AdapterItem
