/*
 * Holds two fixed integer identifiers for the language code's arrays.
 */
package com.syrefen.language;

public final class LanguageArrayIds {
	public static final int languageEntriesId = 2131493009;
	public static final int languageValuesId = 2131493010;
}
