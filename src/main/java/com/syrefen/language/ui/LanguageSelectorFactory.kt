/*
 * Koin-provided factory that builds a fresh DefaultLanguageSelector on each create call, passing
 * the callbacks and cancelability through unchanged.
 */
package com.syrefen.language.ui

import com.syrefen.language.LanguageSelector

internal class LanguageSelectorFactory : LanguageSelector.Factory {

    override fun create(onLocaleChanged: () -> Unit, onCancel: (() -> Unit)?, cancelable: Boolean): LanguageSelector {
        return DefaultLanguageSelector(onLocaleChanged, onCancel, cancelable)
    }
}
