package com.syrefen.language.ui

import localization.LocaleEvent

/**
 * Current locale plus the languages offered for selection.
 */
internal interface LanguageState {

    val locale: LocaleEvent

    val languages: List<Language>
}
