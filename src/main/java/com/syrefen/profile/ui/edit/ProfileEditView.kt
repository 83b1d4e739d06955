/*
 * Contract for the profile editor screen: loading and content states, errors and messages, and
 * user actions on fields, phone, save, avatar, done and back.
 */
package com.syrefen.profile.ui.edit

import android.net.Uri

interface ProfileEditView {
    fun showLoading()
    fun hideLoading()
    fun showContent()
    fun bindFieldsView(view: ProfileFieldsView)
    fun onFieldClicked(field: ProfileField)
    fun onPhoneClicked(phone: ProfileField.Phone)
    fun onSaveClicked()
    fun onAvatarSelected(uri: Uri)
    fun onDoneClicked()
    fun showError(throwable: Throwable)
    fun showMessage(event: ProfileEditEvent)
    fun onBackPressed(): Boolean
}
