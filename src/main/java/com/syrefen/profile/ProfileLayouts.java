/*
 * Copies the profile layout ids from the app's R into public constants. Each R name adds the
 * profile_ prefix to the snake-case form of its constant, so textField stands for
 * profile_text_field and deleteProfile for profile_delete_profile.
 */
package com.syrefen.profile;

import ru.nashestvie.custom.R;

/**
 * The layouts these names stand for, read from the app's R.
 */
public final class ProfileLayouts {
    public static final int textField = R.layout.profile_text_field;
    public static final int button = R.layout.profile_button;
    public static final int profileSettings = R.layout.profile_profile_settings;
    public static final int editProfile = R.layout.profile_edit_profile;
    public static final int twoButton = R.layout.profile_two_button;
    public static final int progressHeader = R.layout.profile_progress_header;
    public static final int switchField = R.layout.profile_switch_field;
    public static final int iconText = R.layout.profile_icon_text;
    public static final int switchTextField = R.layout.profile_switch_text_field;
    public static final int textItem = R.layout.profile_text_item;
    public static final int deleteProfile = R.layout.profile_delete_profile;
}
