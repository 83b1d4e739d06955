package com.syrefen.attendees.ui.details

import com.syrefen.attendees.AttendeeTabType
import com.syrefen.pager.PagerTab

/**
 * A tab of the attendee screen; the type tells which tab the presenter selects and tracks.
 */
abstract class AttendeeDetailsTab(val type: AttendeeTabType) : PagerTab
