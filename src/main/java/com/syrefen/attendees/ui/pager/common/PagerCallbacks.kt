/*
 * Callbacks the pager host provides to set an attendee item and open meetings.
 */
package com.syrefen.attendees.ui.pager.common

import com.syrefen.attendees.data.AttendeeItem

interface PagerCallbacks {

    fun setItems(item: AttendeeItem)

    fun openMeetings()
}
