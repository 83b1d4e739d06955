/*
 * Offers the languages available for selection: entries of Language.LANGUAGES whose language code
 * is in supportedLanguages, with those matching the default locale moved first, plus the current
 * locale as given.
 */
package com.syrefen.language.ui

import app.locale.LocaleEvent
import java.util.Locale

internal class LanguageModelImpl(
	private val currentLocale: LocaleEvent,
	private val supportedLanguages: Set<String>,
) : LanguageState {
	/**
	 * sortedWith is stable, so apart from default-locale entries moving to the front, the order of
	 * Language.LANGUAGES is kept.
	 */
	override val languages: List<Language> =
		Language.LANGUAGES
			.filter { supportedLanguages.contains(it.locale.language) }
			.sortedWith(LanguageComparator())

	// Puts the languages whose locale is the default locale first
	private class LanguageComparator<T> : Comparator<T> {
		override fun compare(o1: T?, o2: T?): Int {
			return compareValues(
				(o2 as Language).locale.locale == Locale.getDefault(),
				(o1 as Language).locale.locale == Locale.getDefault()
			)
		}
	}

	override val locale: LocaleEvent
		get() = currentLocale
}
