/*
 * Lists the display operations a presenter can drive on the notifications settings screen: channel
 * rows shown with their state or hidden, loading, save progress, error states, dialogs and a
 * fade-in.
 */
package com.syrefen.profile.ui.notifications

internal interface NotificationsSettingsScreen {

    fun hideEmail()

    fun showSms(phone: String, enabled: Boolean)

    fun showError()

    fun fadeIn()

    fun hideSms()

    fun hideQuestionPushes()

    fun hideProgress()

    fun showNetworkError()

    fun showRetryDialog()

    fun showLoading()

    fun showEmail(email: String, enabled: Boolean)

    fun hideError()

    fun showQuestionPushes(enabled: Boolean)

    fun showMessage(message: CharSequence)

    fun showPushes(enabled: Boolean)

    fun showProgress()

    fun hideLoading()
}
