package com.syrefen.profile.ui.edit

import com.syrefen.profile.ProfileRes
import com.syrefen.profile.ProfileStrings

/**
 * A row of the editor's additional settings: the layout it inflates and its label.
 */
sealed class ProfileEditEvent(val titleRes: Int, val messageRes: Int) {
    object Saved : ProfileEditEvent(ProfileStrings.saved, ProfileRes.message)
    object Failed : ProfileEditEvent(ProfileStrings.saveFailed, ProfileRes.management)
}
