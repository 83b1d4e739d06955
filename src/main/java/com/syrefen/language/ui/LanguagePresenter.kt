/*
 * Bound to a LanguageView while the dialog's window is attached.
 */
package com.syrefen.language.ui

internal interface LanguagePresenter {

    fun attachView(view: LanguageView)

    fun detachView()
}
