/*
 * Pairs a flag drawable with a LocaleEvent for one pickable language. LANGUAGES is a fixed
 * catalogue of seven entries, each built from a language-region tag such as en-US or kk-KZ.
 */
package com.syrefen.language.ui

import androidx.annotation.DrawableRes
import com.syrefen.language.LanguageImageIds
import app.locale.LocaleEvent

internal data class Language(
    @get:DrawableRes
    val image: Int,
    val locale: LocaleEvent,
) {
    companion object {

        val LANGUAGES = listOf(
            Language(LanguageImageIds.english, LocaleEvent("en-US")),
            Language(LanguageImageIds.russian, LocaleEvent("ru-RU")),
            Language(LanguageImageIds.german, LocaleEvent("de-DE")),
            Language(LanguageImageIds.french, LocaleEvent("fr-FR")),
            Language(LanguageImageIds.ukrainian, LocaleEvent("uk-UA")),
            Language(LanguageImageIds.kazakh, LocaleEvent("kk-KZ")),
            Language(LanguageImageIds.bulgarian, LocaleEvent("bg-BG")),
        )
    }
}
