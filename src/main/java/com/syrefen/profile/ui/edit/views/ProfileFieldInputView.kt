/*
 * Three builders for text fields, all reusing PhoneFieldView.bind with the field, its starting
 * text, a change callback and a setup block run with the view as receiver. The callbacks write
 * into fieldValue in place, so the shared FieldValue that EditProfileValues holds reflects each
 * edit. hiddenByUser is never touched here.
 */
package com.syrefen.profile.ui.edit.views

import android.content.Context
import android.view.View
import com.syrefen.profile.ui.edit.FieldValue
import com.syrefen.profile.ui.edit.ProfileField

internal fun singleLineInputView(
    context: Context,
    field: ProfileField.TextField.SingleLine,
    fieldValue: FieldValue<CharSequence>,
    changeAction: (ProfileField.TextField.SingleLine) -> Unit
): View {
    return PhoneFieldView<ProfileField.TextField.SingleLine>(context).bind(
        field,
        fieldValue.value,
        { value ->
            fieldValue.value = value
            // Runs after the write so changeAction sees the new text.
            changeAction(field)
        },
        {
            binding.inputEditText.isSingleLine = true
            binding.inputEditText.setLines(1)
            // Replaces any existing input filters with the field's single filter.
            binding.inputEditText.filters = arrayOf(field.filter)
        }
    )
}

internal fun multiLineInputView(
    context: Context,
    field: ProfileField.TextField.MultiLine,
    fieldValue: FieldValue<CharSequence>,
    changeAction: (ProfileField.TextField.MultiLine) -> Unit
): View {
    return PhoneFieldView<ProfileField.TextField.MultiLine>(context).bind(
        field,
        fieldValue.value,
        { value ->
            fieldValue.value = value
            changeAction(field)
        },
        {
            // Unlike the single-line and link builders, no fixed line count is set here.
            binding.inputEditText.isSingleLine = false
            binding.inputEditText.filters = arrayOf(field.filter)
        }
    )
}

internal fun linkInputView(
    context: Context,
    field: ProfileField.TextField.Link,
    fieldValue: FieldValue<CharSequence>,
    changeAction: (ProfileField.TextField.Link) -> Unit
): View {
    return PhoneFieldView<ProfileField.TextField.Link>(context).bind(
        field,
        fieldValue.value,
        { value ->
            fieldValue.value = value
            changeAction(field)
        },
        {
            binding.inputEditText.isSingleLine = true
            binding.inputEditText.setLines(1)
            binding.inputEditText.filters = arrayOf(field.filter)
        }
    )
}
