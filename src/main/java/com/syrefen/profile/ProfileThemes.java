/*
 * Copies the profile dialog theme overlay style id from the app's R into a constant.
 */
package com.syrefen.profile;

import ru.nashestvie.custom.R;

/**
 * The styles and themes these names stand for, read from the app's R.
 */
public final class ProfileThemes {
    public static final int dialog = R.style.ThemeOverlay_Syrefen_ProfileDialog;
}
