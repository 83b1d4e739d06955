/*
 * Callbacks from LanguageSelectorDialog for a back-press cancel and a confirmed locale choice.
 */
package com.syrefen.language.ui

import app.locale.LocaleEvent

internal interface LanguageSelectorListener {

    fun onCancel(dialog: LanguageSelectorDialog)

    fun onLocaleSelected(dialog: LanguageSelectorDialog, locale: LocaleEvent)
}
