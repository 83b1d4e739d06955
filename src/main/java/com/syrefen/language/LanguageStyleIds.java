/*
 * Holds one fixed integer identifier for the language code's style.
 */
package com.syrefen.language;

public final class LanguageStyleIds {
    public static final int languageStyleId = 2131886624;
}
