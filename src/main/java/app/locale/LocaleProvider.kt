package app.locale

import kotlinx.coroutines.flow.Flow

/**
 * The locale the app shows its texts in.
 */
interface LocaleProvider {

    /** The language tag the user chose, or null while none was chosen. */
    val language: String?

    val currentLocale: LocaleEvent

    /** Null forgets the user's choice and goes back to the default locale. */
    fun setLocale(locale: LocaleEvent?)

    /** Emits the current locale, then each change. */
    fun observeLocale(): Flow<LocaleEvent>
}
