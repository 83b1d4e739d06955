/*
 * Callbacks the presenter uses to show errors and switch the button's loading state.
 */
package com.syrefen.profile.ui.report

internal interface ReportView {

    fun showError(message: CharSequence)

    fun showLoading()

    fun hideLoading()
}
