package com.syrefen.profile;

import ru.nashestvie.custom.R;

/**
 * The strings these names stand for, read from the app's R.
 */
public final class ProfileRes {
    public static final int message = R.string.profile_edit_message;
    public static final int management = R.string.profile_edit_management;
}
