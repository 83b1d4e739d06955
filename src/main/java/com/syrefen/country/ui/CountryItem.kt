/*
 * Country row data for the list adapter, parcelable by its three constructor values only;
 * displayName is rebuilt on every construction, including after unparceling.
 */
package com.syrefen.country.ui

import android.os.Parcel
import android.os.Parcelable
import com.minyushov.adapter.AdapterItem
import java.util.Locale

data class CountryItem(
  val country: String,
  val countryCode: Int,
  val countryIcon: Int
) : AdapterItem, Parcelable {

  /**
   * Country serves as the region code, so "DE" gives "Germany" under an English default locale.
   */
  val displayName: String = Locale("", country).displayCountry.orEmpty()

  override fun describeContents() = 0
  /**
   * Write order must match the read order in createFromParcel.
   */
  override fun writeToParcel(out: Parcel, flags: Int) {
    out.writeString(country)
    out.writeInt(countryCode)
    out.writeInt(countryIcon)
  }

  companion object {
    @JvmField
    val CREATOR =
      object : Parcelable.Creator<CountryItem> {
        override fun createFromParcel(parcel: Parcel) =
          CountryItem(parcel.readString()!!, parcel.readInt(), parcel.readInt())

        override fun newArray(size: Int) = arrayOfNulls<CountryItem>(size)
      }
  }
}
