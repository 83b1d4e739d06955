/*
 * Implementations open attendee screens from a context, or return parcelable keys for them.
 */
package com.syrefen

import android.content.Context
import android.os.Parcelable
import com.syrefen.attendees.AttendeeSearchType
import com.syrefen.attendees.AttendeeTabType

/**
 * Navigation to the attendees and speakers screens.
 */
interface AttendeeNavigator {

    fun openAttendeeSearch(context: Context, eventId: Long, type: AttendeeSearchType)

    /**
     * Only the context and the two ids are required. The defaults give an empty name, the INFO tab
     * and recreate strategy NEVER.
     */
    fun openAttendee(
        context: Context,
        eventId: Long,
        attendeeId: Long,
        attendeeName: String = "",
        selectedTab: AttendeeTabType = AttendeeTabType.INFO,
        recreateStrategy: RecreateStrategy = RecreateStrategy.NEVER,
    )

    /** The key of the attendees list of a menu component. */
    fun createAttendeeTabKey(eventId: Long, componentId: String): Parcelable

    /** The key of the speakers list of a menu component. */
    fun createAttendeeKey(eventId: Long, componentId: String): Parcelable
}
