/*
 * Base of the attendee screen's pager tabs. It carries a tab type and nothing else that counts for
 * identity; equals and hashCode both use only that type, so they stay consistent.
 */
package com.syrefen.attendees.ui.details

import com.syrefen.attendees.AttendeeTabType
import com.syrefen.pager.PagerTab

/**
 * A tab of the attendee screen; the type tells which tab the presenter selects and tracks. Tabs compare equal by
 * type, so a rebuilt tab list keeps the tab on screen (ViewShifterAdapter.setItems).
 */
abstract class AttendeeDetailsTab(val type: AttendeeTabType) : PagerTab {

    override fun equals(other: Any?) = other is AttendeeDetailsTab && type == other.type

    override fun hashCode() = type.hashCode()
}
