/*
 * Builds an EmailFieldView from fieldValue and writes the user's text and visibility choice back
 * into that same object, which the editor's values compare later.
 */
package com.syrefen.profile.ui.edit.views

import android.content.Context
import com.syrefen.profile.ui.edit.FieldValue
import com.syrefen.profile.ui.edit.ProfileField

internal fun emailView(
    context: Context,
    field: ProfileField.Email,
    fieldValue: FieldValue<CharSequence>,
    changeAction: (ProfileField.Email) -> Unit
): EmailFieldView {
    return EmailFieldView(context).apply {
        this.field = field
        value = fieldValue.value
        valueIsHiddenByUser = fieldValue.hiddenByUser
        setValueListener { field, value ->
            fieldValue.value = value
            // Passes the field the view reports, which shadows the function's own field parameter.
            changeAction(field)
        }
        setValueVisibilityListener { _, isHidden ->
            fieldValue.hiddenByUser = !isHidden
        }
    }
}
