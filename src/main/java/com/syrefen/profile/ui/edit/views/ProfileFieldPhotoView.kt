/*
 * Builds a PhotoFieldView tied to a FieldValue, writing new URLs back to it and calling
 * changeAction; read-only fields get no click handler.
 */
package com.syrefen.profile.ui.edit.views

import android.content.Context
import com.syrefen.profile.ui.edit.FieldValue
import com.syrefen.profile.ui.edit.ProfileField

internal fun createPhotoView(
    context: Context,
    field: ProfileField.Photo,
    fieldValue: FieldValue<String>,
    clickAction: (String?) -> Unit,
    changeAction: (ProfileField.Photo) -> Unit
): PhotoFieldView = PhotoFieldView(context).apply {
    // The field is set before imageUrl so that the setter's readOnly check sees it.
    this.field = field
    imageUrl = fieldValue.value
    // Assigned after the initial imageUrl, so setting the starting value does not trigger
    // changeAction.
    onImageChangedListener = {
        fieldValue.value = it
        changeAction(field)
    }
    if (!field.readOnly) setOnClickListener { clickAction(fieldValue.value) }
}
