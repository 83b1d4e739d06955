/*
 * Parcelable wrapper around a single map id. It is compared and hashed by that id alone, so two
 * instances with the same id are interchangeable as keys.
 */
package com.syrefen.maps

import android.os.Parcel
import android.os.Parcelable

class LocationMapId(val mapId: Long) : Parcelable {

    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        return other is LocationMapId
                && this.mapId == other.mapId
    }

    override fun hashCode(): Int = mapId.hashCode()

    override fun toString(): String = "LocationMap(mapId=$mapId)"

    /**
     * Only the long is written, so createFromParcel must read exactly one long back.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(mapId)
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<LocationMapId> {
            override fun createFromParcel(parcel: Parcel): LocationMapId = LocationMapId(
                mapId = parcel.readLong()
            )

            override fun newArray(size: Int): Array<LocationMapId?> = arrayOfNulls(size)
        }
    }
}
