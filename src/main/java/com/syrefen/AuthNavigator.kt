package com.syrefen

import android.os.Parcelable
import com.syrefen.auth.AuthInfo

/**
 * Keys of the auth screens.
 */
interface AuthNavigator {

    /** The first screen of a login. */
    fun createLoginKey(info: AuthInfo): Parcelable

    /** The screen that authorizes the given attendee. */
    fun createAuthKey(attendeeId: Long, info: AuthInfo): Parcelable

    /** The welcome screen of a sign-up. */
    fun createSignupKey(welcomeId: Long): Parcelable
}
