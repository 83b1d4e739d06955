/*
 * Declares the presenter calls that the notifications settings view makes: user input events, back
 * handling, and attach and detach tied to when the view is on screen.
 */
package com.syrefen.profile.ui.notifications

internal interface NotificationsSettingsPresenterApi {

    fun onQuestionPushesChanged(enabled: Boolean)

    fun onRetryClicked()

    fun onSaveClicked()

    fun onSmsChanged(enabled: Boolean)

    fun onEmailChanged(enabled: Boolean)

    fun onPushesChanged(enabled: Boolean)

    fun onRefreshClicked()

    /**
     * The view returns this result directly as its own back-handling result.
     */
    fun onBackPressed(): Boolean

    fun attachView(view: NotificationsSettingsScreen)

    fun detachView()
}
