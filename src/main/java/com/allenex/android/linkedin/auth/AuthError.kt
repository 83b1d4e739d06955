/*
 * Carries an error code and an optional message from the sign-in screen back through an Intent as
 * a Parcelable. writeToParcel writes the code and then the message, and CREATOR reads them back in
 * that same order. The two must therefore change together.
 */
package com.allenex.android.linkedin.auth

import android.os.Parcel
import android.os.Parcelable

class AuthError(val code: Int, val message: String? = null): Parcelable
{
    companion object {
        const val ERROR_CODE_NO_CONFIG = 1001
        const val ERROR_CODE_NO_SCOPE = 1002
        const val ERROR_CODE_REDIRECT = 1003
        const val ERROR_CODE_LOADING_ERROR = 1004
        const val ERROR_CODE_SSL_ERROR = 1005

        @JvmField
        val CREATOR: Parcelable.Creator<AuthError> = object : Parcelable.Creator<AuthError> {
            override fun createFromParcel(parcel: Parcel): AuthError = AuthError(parcel.readInt(), parcel.readString())
            override fun newArray(size: Int): Array<AuthError?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(code)
        parcel.writeString(message)
    }
}
