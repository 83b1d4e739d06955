/*
 * Serves as the navigation key for the meeting details screen and ties each instance to a service
 * scope named after the attendee. When the view is created, it looks up the scope model registered
 * under that name. It then wires a presenter over a model built from the key's arguments and a
 * router. The key can be written to a Parcel and rebuilt from one in the same field order.
 */
package com.syrefen.meetings.ui.details

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.syrefen.flow.ViewKey
import com.syrefen.meetings.MeetingAction
import com.syrefen.meetings.ui.MeetingDetailsScopeModel
import flow.Flow
import com.syrefen.flow.ScopedKey

class MeetingDetailsKey(
    private val eventId: Long,
    private val attendeeId: Long,
    private val meetingId: Long?,
    private val action: MeetingAction,
) : ViewKey,
    Parcelable,
    ScopedKey {

    /**
     * The map key is the class of com.syrefen.meetings.ui.MeetingDetailsKey, not this class. The
     * name must match the one looked up in createView; for example, attendee 42 gives
     * meeting-details-scope:42.
     */
    private val scope: ScopedKey.Scopes =
        ScopedKey.Scopes(mapOf(com.syrefen.meetings.ui.MeetingDetailsKey::class.java to "meeting-details-scope:$attendeeId"))

    override fun scopes(): ScopedKey.Scopes = scope

    override fun createView(context: Context): MeetingDetailsView =
        MeetingDetailsView(context).apply {
            // Throws IllegalArgumentException if no scope model is registered under that name for
            // this context.
            val scopeModel = requireNotNull(
                Flow.getService<MeetingDetailsScopeModel>("meeting-details-scope:$attendeeId", context),
            )
            presenter =
                MeetingDetailsPresenter(
                    MeetingDetailsModel(
                        context,
                        eventId,
                        attendeeId,
                        meetingId,
                        action,
                        scopeModel,
                    ),
                    MeetingDetailsRouter(context),
                )
        }

    override fun toString(): String = "Meeting[attendee=$attendeeId, meeting=$meetingId, action=$action]"

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) = out.run {
        writeLong(eventId)
        writeLong(attendeeId)

        // Parcel has no nullable long, so an int flag comes first: 0 means null, and 1 means a
        // long follows.
        if (meetingId == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeLong(meetingId)
        }

        // The action is stored by enum name, and valueOf on read throws if that name is no longer
        // a constant.
        writeString(action.name)
    }

    companion object {

        @Suppress("unused")
        @JvmField
        val CREATOR = object : Parcelable.Creator<MeetingDetailsKey> {

            // Reads must mirror writeToParcel exactly: eventId, attendeeId, the null flag with an
            // optional meetingId, then the action name.
            override fun createFromParcel(parcel: Parcel): MeetingDetailsKey = parcel.run {
                MeetingDetailsKey(
                    readLong(),
                    readLong(),
                    if (readInt() == 0) null else readLong(),
                    MeetingAction.valueOf(readString()!!),
                )
            }

            override fun newArray(size: Int): Array<MeetingDetailsKey?> = arrayOfNulls(size)

        }

    }

}
