/*
 * Holds one fixed integer identifier for the language code's dimensions.
 */
package com.syrefen.language;

public final class LanguageDimenIds {
    public static final int languageDimenId = 2131165373;
}
