/*
 * Holds, for each of seven languages, the int id of a flag drawable. The values are taken from the
 * resource class when this class loads and never change afterwards.
 */
package com.syrefen.language;

import ru.nashestvie.custom.R;

/**
 * The drawables these names stand for, read from the app's R.
 */
public final class LanguageImageIds {
    public static final int bulgarian = R.drawable.flag_bulgarian;
    public static final int english = R.drawable.flag_english;
    public static final int french = R.drawable.flag_french;
    public static final int german = R.drawable.flag_german;
    public static final int kazakh = R.drawable.flag_kazakh;
    public static final int russian = R.drawable.flag_russian;
    public static final int ukrainian = R.drawable.flag_ukrainian;
}
