/*
 * On attach, sends the model's languages and then its locale to the view; there is nothing to
 * release on detach.
 */
package com.syrefen.language.ui

internal class LanguagePresenterImpl(
	private val model: LanguageState,
) : LanguagePresenter {
	override fun attachView(view: LanguageView) {
		view.showLanguages(model.languages)
		view.showLocale(model.locale)
	}

	override fun detachView() = Unit
}
