/*
 * Both properties parse code again on every access, keeping no cached Locale.
 */
package app.locale

import java.util.Locale

/**
 * An app locale given by its language tag, e.g. "en-US".
 */
data class LocaleEvent(val code: String) {

    val locale: Locale get() = Locale.forLanguageTag(code)

    val language: String get() = locale.language
}
