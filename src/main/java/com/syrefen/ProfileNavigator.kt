/*
 * Declares builders of Parcelable keys for the profile screens. It opens nothing itself, so the
 * caller decides what to do with each key.
 */
package com.syrefen

import android.os.Parcelable
import com.syrefen.profile.EditProfileMode
import com.syrefen.profile.PersonalInfoMode

/**
 * Keys of the profile screens.
 */
interface ProfileNavigator {

    fun createPersonalInfoKey(eventId: Long, mode: PersonalInfoMode, showWelcome: Boolean): Parcelable

    fun createEditProfileKey(eventId: Long, mode: EditProfileMode): Parcelable

    /** The profile card with the QR code. */
    fun createProfileKeyById(eventId: Long): Parcelable

    /** The profile screen of the menu. */
    fun createProfileKey(eventId: Long): Parcelable
}
