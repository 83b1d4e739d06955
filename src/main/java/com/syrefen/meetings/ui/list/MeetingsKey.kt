/*
 * Builds the meetings list screen for one meeting id and lets that key be written to and rebuilt
 * from a Parcel. createView wires a MeetingsView to a MeetingsPresenter, whose model gets a
 * navigator from the injected AuthService and whose Router turns user actions into attendee
 * screens, the intervals settings key or the NavigationGuard. Equality, hashing and parcelling all
 * rest on the single meetingId value.
 */
package com.syrefen.meetings.ui.list

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.syrefen.AttendeeNavigator
import com.syrefen.NavigationGuard
import com.syrefen.attendees.AttendeeSearchType
import com.syrefen.attendees.AttendeeTabType
import com.syrefen.auth.AuthSource
import com.syrefen.auth.service.AuthBehaviourModal
import com.syrefen.auth.service.AuthService
import com.syrefen.flow.ViewKey
import com.syrefen.meetings.ui.intervals.IntervalsSettingsKey
import flow.Flow
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class MeetingsKey(private val meetingId: Long) : ViewKey, Parcelable, KoinComponent {

    /**
     * Koin's inject is lazy, so AuthService is only resolved when createView first reads it.
     */
    private val authService by inject<AuthService>()

    override fun createView(context: Context): MeetingsView =
        MeetingsView(context).apply {
            presenter = MeetingsPresenter(
                MeetingsModel(
                    context,
                    meetingId,
                    authService.createNavigator(
                        AuthBehaviourModal(
                            context,
                            meetingId,
                            AuthSource.MEETINGS
                        )
                    )
                ),
                Router(context, meetingId)
            )
        }

    override fun describeContents() = 0

    /**
     * Equality and hashCode both use only meetingId, so two keys for the same meeting compare
     * equal and hash alike.
     */
    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other !is MeetingsKey -> false
            else -> meetingId == other.meetingId
        }
    }

    override fun hashCode() = meetingId.hashCode()

    /**
     * The text leaves out meetingId, so keys for different meetings print the same.
     */
    override fun toString() = "Meetings"

    /**
     * Only meetingId is written; createFromParcel reads it back with readLong, so the two must
     * change together.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(meetingId)
    }

    private class Router(
        private val context: Context,
        private val meetingId: Long
    ) : MeetingsListRouter, KoinComponent {

        private val attendees by inject<AttendeeNavigator>()
        private val loginFlow by inject<NavigationGuard>()

        override fun openMeetingDetails(attendeeId: Long, attendeeName: String) {
            attendees.openAttendee(
                context,
                meetingId,
                attendeeId,
                attendeeName,
                AttendeeTabType.MEETING
            )
        }

        override fun openCalendar() {
            // Stays on the same meeting by passing meetingId into the intervals settings key.
            Flow.get(context).set(IntervalsSettingsKey(meetingId))
        }

        override fun openFilter() {
            attendees.openAttendeeSearch(context, meetingId, AttendeeSearchType.MEETING_ATTENDEE)
        }

        /**
         * Back is sent to the injected NavigationGuard's open call rather than handled through
         * Flow.
         */
        override fun goBack() {
            loginFlow.open(context)
        }
    }

    companion object {

        /**
         * JvmField exposes CREATOR as a static field, the name Android's Parcelable machinery
         * looks up.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<MeetingsKey> = MeetingsKeyCreator()
    }

    private class MeetingsKeyCreator : Parcelable.Creator<MeetingsKey> {

        override fun createFromParcel(parcel: Parcel) = MeetingsKey(parcel.readLong())

        /**
         * Returns an array of the requested size filled with nulls.
         */
        override fun newArray(size: Int) = arrayOfNulls<MeetingsKey>(size)
    }
}
