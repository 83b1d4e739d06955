/*
 * Holds the access token, user id and optional email from a successful sign-in, and passes them
 * between components as a Parcelable. Fields are written and read in the same order. The first two
 * are read with !!, so a parcel missing them throws.
 */
package com.allenex.android.linkedin.auth

import android.os.Parcel
import android.os.Parcelable

data class AuthInfo(
    val accessToken: String,
    val userId: String,
    val userEmail: String?
): Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AuthInfo> = object : Parcelable.Creator<AuthInfo> {
            override fun createFromParcel(parcel: Parcel) = AuthInfo(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()
            )
            override fun newArray(size: Int): Array<AuthInfo?> = arrayOfNulls(size)
        }
    }
    override fun describeContents() = 0
    override fun toString() = "AuthInfo(accessToken=$accessToken, userId=$userId, userEmail=$userEmail)"
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(accessToken)
        parcel.writeString(userId)
        parcel.writeString(userEmail)
    }
}
