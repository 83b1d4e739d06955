/*
 * Display calls a presenter makes on the terms screen.
 */
package com.syrefen.privacy.ui

interface TermsView {

    fun setPage(page: PrivacyPolicyPage)
    fun setPages(pages: List<PrivacyPolicyPage>)
    fun setAcceptText(text: CharSequence)

    fun setButtonEnabled(enabled: Boolean)
}
