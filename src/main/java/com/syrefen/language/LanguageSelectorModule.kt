/*
 * Registers one shared LanguageSelectorFactory as the Koin singleton for LanguageSelector.Factory.
 */
package com.syrefen.language

import com.syrefen.language.ui.LanguageSelectorFactory
import org.koin.dsl.module

val koinModuleLanguageSelector = module {
    single<LanguageSelector.Factory> { LanguageSelectorFactory() }
}
