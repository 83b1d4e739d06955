/*
 * Field views expose their possibly null bound field and a validation check.
 */
package com.syrefen.profile.ui.edit.views

import com.syrefen.profile.ui.edit.ProfileField

internal interface ProfileFieldView<T : ProfileField> {
    val field: T?

    fun validate(): Boolean
}
