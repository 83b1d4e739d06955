/*
 * Immutable snapshot of the profile's groups, events and values.
 */
package com.syrefen.profile.ui.edit

data class EditProfileState(
    val groups: List<ProfileFieldGroup>,
    val buttons: List<ProfileEditEvent>,
    val values: EditProfileValues
)
