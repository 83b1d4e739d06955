/*
 * Works out the app locale from the stored choice, the device locale and a fallback, and publishes
 * it through a state flow. setLocale writes or clears the stored tag and then recomputes, so
 * currentLocale and observeLocale always agree.
 */
package app.locale

import com.allenex.syrefen.services.app.PreferencesStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import java.util.Locale

/**
 * Keeps the chosen language in [preferences]. The current locale is always one of
 * [supportedLanguages]: the chosen one (only with manual selection), else the device's, else
 * [defaultLanguage]'s.
 */
class DefaultLocaleProvider(
    private val supportedLanguages: List<String>,
    private val defaultLanguage: String,
    private val manualLanguageSelection: Boolean,
    private val preferences: PreferencesStore,
) : LocaleProvider {

    /**
     * Computed once at construction; after that only setLocale changes it.
     */
    private val state = MutableStateFlow(resolve())

    /**
     * Returns the raw stored tag, even when manual selection is off and resolve ignores it.
     */
    override val language: String?
        get() = preferences.getString(KEY_LANGUAGE)

    override val currentLocale: LocaleEvent
        get() = state.value

    override fun setLocale(locale: LocaleEvent?) {
        if (locale == null) {
            preferences.remove(KEY_LANGUAGE)
        } else {
            preferences.putString(KEY_LANGUAGE, locale.code)
        }
        // A state flow drops equal values, so observers get no emission when the result doesn't
        // change. For example, storing "ru" with manual selection off changes nothing.
        state.value = resolve()
    }

    override fun observeLocale(): Flow<LocaleEvent> = state

    private fun resolve(): LocaleEvent {
        // Example: with "en" and "ru" supported, a stored "ru-RU" and manual selection on, there
        // is no exact match, and the language match gives "ru".
        val chosen = language?.takeIf { manualLanguageSelection }?.let { findSupported(Locale.forLanguageTag(it)) }
        return LocaleEvent(
            chosen ?: findSupported(Locale.getDefault())
                ?: findSupported(Locale.forLanguageTag(defaultLanguage)) ?: defaultLanguage
        )
    }

    /** A supported code of the same language as [locale]: the exact tag first, then the language. */
    private fun findSupported(locale: Locale): String? =
        supportedLanguages.firstOrNull { Locale.forLanguageTag(it) == locale }
            ?: supportedLanguages.firstOrNull { Locale.forLanguageTag(it).language == locale.language }

    private companion object {
        const val KEY_LANGUAGE = "language"
    }
}
