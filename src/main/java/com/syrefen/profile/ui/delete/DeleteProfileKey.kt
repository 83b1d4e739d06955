/*
 * Navigation key for the delete-profile screen that carries only the profile id. createView builds
 * the view and wires it to a presenter backed by a model for that id. The Parcelable members write
 * and read that same single long, so a key restored from a parcel equals the one that was saved.
 */
package com.syrefen.profile.ui.delete

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.syrefen.flow.ViewKey

class DeleteProfileKey(
    private val profileId: Long
) : ViewKey, Parcelable {

    override fun toString() = "DeleteProfile"

    /**
     * Two keys are equal when they point at the same profile id, which matches hashCode.
     */
    override fun equals(other: Any?) =
        this === other || (other is DeleteProfileKey && profileId == other.profileId)

    override fun hashCode() = profileId.hashCode()

    override fun createView(context: Context): DeleteProfileView2 {
        val view = DeleteProfileView2(context)
        view.presenter = DeleteProfilePresenter(context, DeleteProfileModel(profileId))

        return view
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) = out.writeLong(profileId)

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DeleteProfileKey> =
            object : Parcelable.Creator<DeleteProfileKey> {

                override fun createFromParcel(parcel: Parcel) = DeleteProfileKey(parcel.readLong())

                override fun newArray(size: Int): Array<DeleteProfileKey?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
