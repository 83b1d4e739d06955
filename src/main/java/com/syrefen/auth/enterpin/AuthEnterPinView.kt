/*
 * Lists what a presenter can drive on the PIN-entry screen: the PIN field, messages, the send,
 * resend and register buttons, a confirm dialog, the keyboard and progress.
 */
package com.syrefen.auth.enterpin

import androidx.annotation.StringRes
import kotlinx.coroutines.flow.Flow

interface AuthEnterPinView {
    fun setScreenName(screenName: String)
    fun clearPin()
    /**
     * The callback is optional and defaults to null, so callers may show an error without any
     * follow-up action.
     */
    fun showError(message: CharSequence, callback: (() -> Unit)? = null)
    fun showInfo(message: CharSequence)
    fun showMessage(@StringRes stringResId: Int, vararg formatArgs: Any?)
    fun showSendPinButton()
    fun setPinLength(pinLength: Int)
    fun setSendPinButtonEnabled(isEnabled: Boolean)
    fun setSendPinButtonVisible(isVisible: Boolean)
    fun setRegisterButtonVisible(isVisible: Boolean)
    fun setRegisterButtonTitle(@StringRes stringResId: Int)
    /**
     * The one inbound data channel: entered PIN text reaches the presenter as a Flow.
     */
    fun observePin(): Flow<String>
    fun setDescription(description: CharSequence?)
    fun setResendButtonText(@StringRes textRes: Int, vararg formatArgs: Any?)
    fun requestPinFocus()
    fun showConfirmDialog()
    fun hideKeyboard()
    fun showProgress()
    fun hideProgress()
}
