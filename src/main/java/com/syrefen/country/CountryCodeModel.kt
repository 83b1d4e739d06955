/*
 * Holds a country's name, dialling code and icon as mutable fields and lets them pass through a
 * Parcel, so writeToParcel and CREATOR must handle the same fields in the same order.
 */
package com.syrefen.country

import android.os.Parcel
import android.os.Parcelable

data class CountryCodeModel(
    var country: String? = null,
    var code: Int? = null,
    var icon: Int? = null
) : Parcelable {

  override fun writeToParcel(out: Parcel, flags: Int) {
    out.writeString(country)
    // Each nullable Int goes out as a 1 or 0 presence flag, followed by the value only when it is
    // present, so null survives the round trip.
    code?.let {
      out.writeInt(1)
      out.writeInt(it)
    } ?: out.writeInt(0)

    icon?.let {
      out.writeInt(1)
      out.writeInt(it)
    } ?: out.writeInt(0)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object {
    @JvmField
    val CREATOR = object : Parcelable.Creator<CountryCodeModel> {
      override fun createFromParcel(`in`: Parcel) =
          CountryCodeModel(
              `in`.readString(),
              if (`in`.readInt() == 0) null else `in`.readInt(),
              if (`in`.readInt() == 0) null else `in`.readInt())

      override fun newArray(size: Int): Array<CountryCodeModel?> = arrayOfNulls(size)
    }
  }
}
