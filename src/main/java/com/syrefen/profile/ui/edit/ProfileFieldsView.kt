/*
 * Fields area of the editor: binds title, description, values, avatar and progress, and switches
 * between content, hidden and empty states.
 */
package com.syrefen.profile.ui.edit

interface ProfileFieldsView {
    fun setTitle(text: CharSequence)
    fun bindDescription(description: EditProfileState)
    fun bindValues(values: EditProfileValues)
    fun setAvatarUrl(url: String?)
    fun getFields(): List<ProfileField>
    fun setProgress(progress: Int)
    fun showContent()
    fun hideContent()
    fun showEmptyState()
}
