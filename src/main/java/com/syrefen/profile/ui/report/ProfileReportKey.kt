/*
 * Identifies the profile report screen by profile id and builds its view with a model and
 * presenter wired in. It survives parcelling by writing only that id.
 */
package com.syrefen.profile.ui.report

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.syrefen.flow.ViewKey

internal class ProfileReportKey(private val profileId: Long): ViewKey, Parcelable
{
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProfileReportKey> = object : Parcelable.Creator<ProfileReportKey> {

            // Reads back the single long that writeToParcel writes. Any new field must be read
            // here in the same order it is written.
            override fun createFromParcel(parcel: Parcel) =
                ProfileReportKey(parcel.readLong())

            override fun newArray(size: Int) =
                arrayOfNulls<ProfileReportKey>(size)
        }
    }

    override fun createView(context: Context): ProfileReportView {
        return ProfileReportView(context).also { view ->
            val model = ProfileReportModel(context, profileId)
            val presenter = ProfileReportPresenter(context, model)
            // Set before the view is attached, because ProfileReportView calls presenter.attach in
            // onAttachedToWindow, and reading the lateinit earlier would throw.
            view.presenter = presenter
        }
    }

    override fun describeContents() = 0

    // Two keys are equal only when their profile ids match, which keeps this consistent with
    // hashCode.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is ProfileReportKey) return false

        return profileId == other.profileId
    }

    override fun hashCode() = profileId.hashCode()

    override fun toString() = "ProfileReport"

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(profileId)
    }
}
