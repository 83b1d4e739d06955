package com.syrefen.profile.ui.edit

import com.syrefen.profile.ProfileRes
import com.syrefen.profile.ProfileStrings

/**
 * Title and message resources shown after a save attempt.
 */
sealed class ProfileEditEvent(val titleRes: Int, val messageRes: Int) {
    object Saved : ProfileEditEvent(ProfileStrings.saved, ProfileRes.message)
    object Failed : ProfileEditEvent(ProfileStrings.saveFailed, ProfileRes.message)
}
