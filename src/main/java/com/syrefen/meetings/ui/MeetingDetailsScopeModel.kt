/*
 * Holds a meeting's location, date and status in mutable fields, along with counts of how often
 * the location and date were edited, and mirrors location, date and interaction state into
 * StateFlows that callers collect. The first non-null location and date, whether passed to the
 * constructor or given to the first update call, become baselines that observeChanges compares
 * later values against. Only updateLocation and updateDate push new values to the flows and raise
 * the counters, so assigning the public fields directly leaves observers unaware. The whole model,
 * counters included, is written to a Parcel in a fixed order that CREATOR reads back through the
 * constructor, so init runs again on restore.
 */
package com.syrefen.meetings.ui

import android.os.Parcel
import android.os.Parcelable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull

data class MeetingDetailsScopeModel(
    var location: Location? = null,
    var date: Date? = null,
    var status: Status? = null,
    private var locationInteractions: Int = 0,
    private var dateInteractions: Int = 0
) : Parcelable {

    /**
     * The nullable id is written as a presence int followed by the long. For example,
     * Location(null, "x") writes 0 and then "x", while Location(5, "x") writes 1, 5 and then "x".
     */
    data class Location(val id: Long?, val name: String) : Parcelable {

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            if (id == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeLong(id)
            }
            out.writeString(name)
        }

        companion object {
            @JvmField val CREATOR: Parcelable.Creator<Location> = object : Parcelable.Creator<Location> {

                override fun createFromParcel(parcel: Parcel): Location {
                    // Reads the fields in the same order writeToParcel wrote them, and the !!
                    // makes a missing name throw.
                    return Location(
                        if (parcel.readInt() == 0) null else parcel.readLong(),
                        parcel.readString()!!
                    )
                }

                override fun newArray(size: Int): Array<Location?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * The timestamp is written as a Serializable and the suggested flag as an int of 0 or 1.
     */
    data class Date(val date: java.util.Date, val suggested: Boolean) : Parcelable {

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeSerializable(date)
            out.writeInt(if (suggested) 1 else 0)
        }

        companion object {
            @JvmField val CREATOR: Parcelable.Creator<Date> = object : Parcelable.Creator<Date> {

                override fun createFromParcel(parcel: Parcel): Date {
                    return Date(parcel.readSerializable() as java.util.Date, parcel.readInt() != 0)
                }

                override fun newArray(size: Int): Array<Date?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    enum class Status {
        CONFIRMED,
        NON_CONFIRMED
    }

    /**
     * Each flag records whether its counter is above zero, so it stays true once set.
     */
    data class Interactions(val locationInteracted: Boolean, val dateInteracted: Boolean) : Parcelable {

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(if (locationInteracted) 1 else 0)
            out.writeInt(if (dateInteracted) 1 else 0)
        }

        companion object {
            @JvmField val CREATOR: Parcelable.Creator<Interactions> = object : Parcelable.Creator<Interactions> {

                override fun createFromParcel(parcel: Parcel): Interactions {
                    return Interactions(parcel.readInt() != 0, parcel.readInt() != 0)
                }

                override fun newArray(size: Int): Array<Interactions?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Each flag records whether the current value differs from its baseline, as computed in
     * observeChanges.
     */
    data class Changes(val locationChanged: Boolean, val dateChanged: Boolean) : Parcelable {

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(if (locationChanged) 1 else 0)
            out.writeInt(if (dateChanged) 1 else 0)
        }

        companion object {
            @JvmField val CREATOR: Parcelable.Creator<Changes> = object : Parcelable.Creator<Changes> {

                override fun createFromParcel(parcel: Parcel): Changes {
                    return Changes(parcel.readInt() != 0, parcel.readInt() != 0)
                }

                override fun newArray(size: Int): Array<Changes?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * All three flows start as null, and the observe methods filter nulls out, so collectors see
     * nothing until a value is set.
     */
    private val locationFlow = MutableStateFlow<Location?>(null)
    private val dateFlow = MutableStateFlow<Date?>(null)
    private val interactionsFlow = MutableStateFlow<Interactions?>(null)

    // First values seen; later values are compared against them
    var initialLocation: Location? = null
        private set

    private var initialDate: Date? = null
        private set

    /**
     * This also runs for instances built by createFromParcel, so restored values become the new
     * baselines and the restored counters are turned back into flags. For example,
     * dateInteractions = 2 gives dateInteracted = true.
     */
    init {
        location?.run {
            initialLocation = this
            locationFlow.value = this
        }

        date?.run {
            initialDate = this
            dateFlow.value = this
        }

        interactionsFlow.value = Interactions(locationInteractions > 0, dateInteractions > 0)
    }

    /**
     * Emits only after both flows hold a value, and again whenever either one changes. Locations
     * are compared as whole data-class values, but dates are compared only by their
     * java.util.Date, so going from Date(t, true) to Date(t, false) reports dateChanged = false.
     */
    fun observeChanges(): Flow<Changes> {
        return locationFlow.filterNotNull().combine(dateFlow.filterNotNull()) { location, date ->
            Changes(
                location != initialLocation,
                date.date != initialDate?.date
            )
        }
    }

    fun observeDate(): Flow<Date> {
        return dateFlow.filterNotNull()
    }

    fun observeInteractions(): Flow<Interactions> {
        return interactionsFlow.filterNotNull()
    }

    fun observeLocation(): Flow<Location> {
        return locationFlow.filterNotNull()
    }

    /**
     * The first date sets the baseline without counting as an edit. Every later call counts, even
     * one that repeats the same value: two identical updates after the baseline leave
     * dateInteractions at 2.
     */
    fun updateDate(date: Date) {
        this.date = date

        if (initialDate == null) {
            initialDate = date
        } else {
            dateInteractions += 1
            interactionsFlow.value = Interactions(locationInteractions > 0, dateInteractions > 0)
        }

        // A StateFlow ignores a value equal to its current one, so re-setting the same Date does
        // not re-emit.
        dateFlow.value = date
    }

    /**
     * Only values that differ from the baseline are counted, and returning to the baseline keeps
     * the counter. For example, with baseline A, updating to B gives 1, and updating back to A
     * still leaves 1.
     */
    fun updateLocation(location: Location) {
        this.location = location

        if (initialLocation == null) {
            initialLocation = location
        } else if (initialLocation != location) {
            locationInteractions += 1
            interactionsFlow.value = Interactions(locationInteractions > 0, dateInteractions > 0)
        }

        locationFlow.value = location
    }

    /**
     * Status has no flow, so it is only stored here and in the Parcel.
     */
    fun updateStatus(status: Status) {
        this.status = status
    }

    override fun describeContents(): Int = 0

    /**
     * Each nullable field is written as a presence int, then its contents, and Status is written
     * by its enum name. This order must match createFromParcel exactly.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        if (location == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            location?.writeToParcel(out, flags)
        }

        if (date == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            date?.writeToParcel(out, flags)
        }

        if (status == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeString(status?.name)
        }

        out.writeInt(locationInteractions)
        out.writeInt(dateInteractions)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<MeetingDetailsScopeModel> =
            object : Parcelable.Creator<MeetingDetailsScopeModel> {

                // Constructor arguments are evaluated left to right, which matches the write
                // order. Status.valueOf throws on a name that is not in the enum.
                override fun createFromParcel(parcel: Parcel): MeetingDetailsScopeModel {
                    return MeetingDetailsScopeModel(
                        if (parcel.readInt() == 0) null else Location.CREATOR.createFromParcel(parcel),
                        if (parcel.readInt() == 0) null else Date.CREATOR.createFromParcel(parcel),
                        if (parcel.readInt() == 0) null else Status.valueOf(parcel.readString()!!),
                        parcel.readInt(),
                        parcel.readInt()
                    )
                }

                override fun newArray(size: Int): Array<MeetingDetailsScopeModel?> {
                    return arrayOfNulls(size)
                }
            }

        /**
         * Because Location and Date are data classes, any value with the same fields is equal to
         * these shared instances.
         */
        val emptyLocation = Location(-1L, "")
        val emptyDate = Date(java.util.Date(0L), false)
    }

}
