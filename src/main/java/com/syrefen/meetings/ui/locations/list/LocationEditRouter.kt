/*
 * Declares a single navigation call that opens location editing for a given meeting.
 */
package com.syrefen.meetings.ui.locations.list

interface LocationEditRouter {

    fun openLocationEdit(meetingId: Long)
}
