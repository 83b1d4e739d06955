/*
 * The current locale plus the list of Language entries to offer.
 */
package com.syrefen.language.ui

import app.locale.LocaleEvent

internal interface LanguageState {

    val locale: LocaleEvent

    val languages: List<Language>
}
