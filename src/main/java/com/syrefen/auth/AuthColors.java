/*
 * Names the auth screens' theme attributes. These are attribute ids, so each is resolved against
 * the current theme, not used as a colour or style id.
 */
package com.syrefen.auth;

import ru.nashestvie.custom.R;

/**
 * The theme attributes these names stand for, read from the app's R.
 */
public final class AuthColors {
    public static final int background = R.attr.authItemBackground;
    public static final int defaultStyle = R.attr.authAttendeeStyle;
    public static final int toolbarStyle = R.attr.authToolbarStyle;
}
