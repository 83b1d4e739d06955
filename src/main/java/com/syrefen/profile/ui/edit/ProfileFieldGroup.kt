/*
 * Immutable editor section holding an icon, a title and its fields.
 */
package com.syrefen.profile.ui.edit

import android.graphics.drawable.Drawable

data class ProfileFieldGroup(
    val icon: Drawable,
    val title: CharSequence,
    val fields: List<ProfileField>
)
