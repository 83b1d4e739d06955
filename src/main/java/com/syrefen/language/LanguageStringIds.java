/*
 * Holds three fixed integer identifiers for the language code's strings, read statically.
 */
package com.syrefen.language;

public final class LanguageStringIds {
	public static final int languageNameId = 2131820775;
	public static final int languageLabelId = 2131820902;
	public static final int languageHintId = 2131820903;
}
