/*
 * Display calls implemented by LanguageSelectorDialog: header text for a locale, and the list
 * rows.
 */
package com.syrefen.language.ui

import app.locale.LocaleEvent

internal interface LanguageView {

    fun showLocale(locale: LocaleEvent)

    fun showLanguages(items: List<Language>)
}
