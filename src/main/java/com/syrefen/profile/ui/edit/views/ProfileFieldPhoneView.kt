package com.syrefen.profile.ui.edit.views

import android.content.Context
import com.syrefen.profile.ui.edit.FieldValue
import com.syrefen.profile.ui.edit.ProfileField

/**
 * Builds a ProfilePhoneView from fieldValue, using ProfilePhoneView.empty() when no number is
 * stored, and sends country taps to clickAction.
 */
internal fun phoneView(
    context: Context,
    field: ProfileField.Phone,
    fieldValue: FieldValue<ProfileField.Phone.PhoneNumber>,
    changeAction: (ProfileField.Phone) -> Unit,
    clickAction: (ProfileField.Phone) -> Unit
): ProfilePhoneView {
    return ProfilePhoneView(context).apply {
        setField(field)
        setPhone(fieldValue.value ?: ProfilePhoneView.empty())
        setValueIsHiddenByUser(fieldValue.hiddenByUser)
        setOnCountryClickListener(clickAction)
        setOnPhoneChangedListener {
            // Copies the view's current phone into the shared FieldValue before notifying
            // changeAction, so the callback sees the update.
            fieldValue.value = phone
            changeAction(field)
        }
        setValueVisibilityListener { _, isHidden ->
            fieldValue.hiddenByUser = !isHidden
        }
    }
}
