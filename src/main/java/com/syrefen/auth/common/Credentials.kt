/*
 * Pairs an email and password as nullable strings that can be parcelled between screens.
 */
package com.syrefen.auth.common

import android.os.Parcel
import android.os.Parcelable

class Credentials(val email: String?,
    val password: String?
) : Parcelable
{
    // Computed once at construction; true when either field is null or "".
    val isIncomplete: Boolean = email.isNullOrEmpty() || password.isNullOrEmpty()

    override fun writeToParcel(out: Parcel, flags: Int)
    {
        out.writeString(email)
        out.writeString(password)
    }

    override fun describeContents(): Int = 0

    companion object
    {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Credentials>
        {
            // Reads back in write order, so email comes before password.
            override fun createFromParcel(input: Parcel): Credentials = Credentials(
                input.readString(),
                input.readString()
            )

            override fun newArray(size: Int): Array<Credentials?> = arrayOfNulls(size)
        }
    }
}
