/*
 * Declares key builders and openers for the meetings list, a single meeting and the free time
 * settings.
 */
package com.syrefen

import android.content.Context
import android.os.Parcelable
import com.syrefen.meetings.MeetingAction

/**
 * Navigation to the meetings screens.
 */
interface TimeSettingsNavigator {

    /** The key of a meeting's screen; a null id stands for a meeting not made yet. */
    fun createMeetingKey(eventId: Long, attendeeId: Long, id: Long?, action: MeetingAction): Parcelable

    /** The key of the meetings list. */
    fun createKey(eventId: Long): Parcelable

    /** Opens the settings of the free time slots; backKey is the screen to return to. */
    fun openTimeSettings(context: Context, eventId: Long, backKey: Parcelable? = null)

    /**
     * Opens the meeting screen for the action; a null id stands for a meeting not made yet, as in
     * createMeetingKey.
     */
    fun openMeetingAction(context: Context, eventId: Long, attendeeId: Long, id: Long?, action: MeetingAction)
}
