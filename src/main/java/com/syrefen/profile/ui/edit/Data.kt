package com.syrefen.profile.ui.edit

/**
 * Field groups, action buttons and current values of the edited profile.
 */
internal data class Data(
    val groups: List<ProfileFieldGroup2>,
    val buttons: List<EditProfileEvent>,
    val values: EditProfileValues
)
