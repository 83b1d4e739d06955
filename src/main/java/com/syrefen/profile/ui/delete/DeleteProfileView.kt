/*
 * Callbacks the delete presenter uses to show progress, show an error text, or close.
 */
package com.syrefen.profile.ui.delete

interface DeleteProfileView {
    fun showProgress()
    fun hideProgress()
    fun showError(error: CharSequence)
    fun dismiss()
}
