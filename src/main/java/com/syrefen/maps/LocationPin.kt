/*
 * Parcelable pair of a pin id and an integer type. Its equality covers both fields, so it can
 * travel in a navigation key and still compare equal after being restored from a parcel.
 */
package com.syrefen.maps

import android.os.Parcel
import android.os.Parcelable

class LocationPin(
    val id: Long,
    val type: Int
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        return other is LocationPin
                && this.id == other.id
                && this.type == other.type
    }

    /**
     * Example: id 2 and type 5 give 31 * 2 + 5 = 67.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()

        result = 31 * result + type

        return result
    }

    override fun toString(): String = "LocationPin(id=$id, type=$type)"

    /**
     * The long goes first and then the int; createFromParcel reads them back in this same order.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(id)
        out.writeInt(type)
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<LocationPin> {
            override fun createFromParcel(parcel: Parcel): LocationPin = LocationPin(
                id = parcel.readLong(),
                type = parcel.readInt()
            )

            override fun newArray(size: Int): Array<LocationPin?> = arrayOfNulls(size)
        }
    }
}
