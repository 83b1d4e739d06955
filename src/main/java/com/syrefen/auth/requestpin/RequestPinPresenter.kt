/*
 * Receives what the request-pin view forwards: attaching itself, autofilled text, and its three
 * button clicks.
 */
package com.syrefen.auth.requestpin

import com.syrefen.auth.base.RegPresenterApi

interface RequestPinPresenter : RegPresenterApi {

    fun attachView(view: RequestPinView)

    fun onAutofillText(text: CharSequence)

    fun onContinueClicked()

    fun onCountrySelectClicked()

    fun onSwitchTypeClicked()

}
