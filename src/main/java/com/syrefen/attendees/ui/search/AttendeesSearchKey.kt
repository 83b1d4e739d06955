/*
 * Describes the attendee search screen by an event id and a search type, can be written to and
 * rebuilt from a Parcel, and builds that screen's view. createView makes the view and gets its
 * view model from the view's own store through a factory. That factory wires a navigator and a
 * pager chosen by the search type, with the remaining dependencies resolved from Koin. The Parcel
 * is written and read in the same order, and equality uses both fields.
 */
package com.syrefen.attendees.ui.search

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import androidx.lifecycle.ViewModelProvider
import com.syrefen.api.AttendeesApi
import com.syrefen.attendees.AttendeeIcons
import com.syrefen.attendees.AttendeeMeetingStrings
import com.syrefen.attendees.AttendeeSearchType
import com.syrefen.attendees.ViewIds
import com.syrefen.db.EventDatabase
import com.syrefen.events.LocaleStore
import com.syrefen.flow.ViewKey
import com.syrefen.flow.ViewModelFactory
import com.syrefen.meetings.domain.MeetingStatusesUseCase
import com.allenex.syrefen.ui.common.view.PlaceholderView
import app.contextutil.DeviceId
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class AttendeesSearchKey(
    private val eventId: Long,
    private val type: AttendeeSearchType
) : ViewKey, KoinComponent, Parcelable {

    /**
     * Nothing special such as a file descriptor is written, so the content flags are 0.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The write order must match createFromParcel: the event id as a long first, then the type
        // by its enum name. Reordering either side would restore keys with wrong values.
        out.writeLong(eventId)
        out.writeString(type.name)
    }

    override fun createView(context: Context): AttendeesSearchView {
        return AttendeesSearchView(context)
            .apply {
                // Every view built from this key gets the same id from ViewIds.
                id = ViewIds.attendeesSearch

                // ViewModelProvider returns the AttendeesSearchViewModel already held in the
                // view's store if there is one. It calls the factory lambda only when there is
                // none, so the navigator and pager are built once per store.
                setViewModel(ViewModelProvider(
                    viewModelStore,
                    ViewModelFactory {
                        // The bare get() argument is resolved by Koin from the type of that
                        // constructor parameter.
                        AttendeesSearchViewModel(
                            "Search attendees",
                            // The first and the last two placeholder fields keep their defaults
                            PlaceholderView.Model(
                                description = AttendeeMeetingStrings.searchPlaceholder,
                                icon = AttendeeIcons.searchIcon
                            ),
                            true,
                            SearchNavigator(context, type),
                            get(),
                            createRunner(type)
                        )
                    }
                )[AttendeesSearchViewModel::class.java])
            }
    }

    /**
     * The three attendee-style types share one runner that pages through the API into a local
     * search table. SPEAKER uses a runner that gets no API, only roomQueries.
     */
    private fun createRunner(type: AttendeeSearchType): AttendeesPager {
        return when (type) {
            AttendeeSearchType.ATTENDEE,
            AttendeeSearchType.MEETING_ATTENDEE,
            AttendeeSearchType.CHAT_ATTENDEE ->
                AttendeesSearchPagingRunner(
                    eventId,
                    get<DeviceId>().value,
                    get<AttendeesApi>(),
                    get<EventDatabase>().advertisementSearchQueries,
                    get<LocaleStore>(),
                    get<MeetingStatusesUseCase>(),
                )
            AttendeeSearchType.SPEAKER -> SpeakersSearchPagingRunner(
                eventId = eventId,
                userId = get<DeviceId>().value,
                database = get<EventDatabase>().roomQueries,
                localeRepository = get<LocaleStore>(),
                meetings = get<MeetingStatusesUseCase>()
            )
        }
    }

    /**
     * Equality and hashCode use eventId and the search type, so two keys for the same event but
     * different search types compare unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing javaClass rather than using is means an instance of any other class is never
        // equal, even if it has the same fields.
        if (other?.javaClass != javaClass) return false

        other as AttendeesSearchKey

        if (eventId != other.eventId) return false
        if (type != other.type) return false

        return true
    }

    override fun hashCode(): Int {
        // Worked example: eventId 5 hashes to 5, so the result is 155 plus the type's hashCode.
        return 31 * eventId.hashCode() + type.hashCode()
    }

    override fun toString(): String {
        // Only the type is printed, so keys for different events produce the same text.
        return "AttendeesSearch[type=$type]"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AttendeesSearchKey> = AttendeesSearchKeyCreator()
    }

    private class AttendeesSearchKeyCreator : Parcelable.Creator<AttendeesSearchKey> {
        /**
         * valueOf throws if the stored name matches no constant of AttendeeSearchType.
         */
        override fun createFromParcel(parcel: Parcel) =
            AttendeesSearchKey(parcel.readLong(), AttendeeSearchType.valueOf(parcel.readString()!!))

        override fun newArray(size: Int) = arrayOfNulls<AttendeesSearchKey>(size)
    }
}
