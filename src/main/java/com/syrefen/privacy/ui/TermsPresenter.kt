/*
 * Actions the terms screen forwards to its presenter, from bind to unbind.
 */
package com.syrefen.privacy.ui

interface TermsPresenter {

    fun onPrivacyPolicyClicked()
    fun bind(view: TermsView)

    fun setButtonEnabled(enabled: Boolean)
    fun onContinueButtonClicked()

    fun unbind()
}
