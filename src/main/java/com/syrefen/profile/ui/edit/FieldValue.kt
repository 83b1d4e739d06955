/*
 * Mutable per-field state that editors write and EditProfileValues compares by equality.
 */
package com.syrefen.profile.ui.edit

data class FieldValue<T>(
    val fieldId: String,
    var value: T?,
    var hiddenByUser: Boolean
)
