/*
 * Copies the profile field background theme attribute id from the app's R into a constant.
 */
package com.syrefen.profile;

import ru.nashestvie.custom.R;

/**
 * The theme attributes these names stand for, read from the app's R.
 */
public final class ProfileAttrs {
    public static final int fieldBackground = R.attr.profileFieldBackground;
}
