/*
 * Copies the string ids used by the profile screens from the app's R into public constants.
 * Dialogs, errors, photo hints, logout and delete prompts read their text through these constants.
 * Most names are the camel-case form of their R names.
 */
package com.syrefen.profile;

import ru.nashestvie.custom.R;

/**
 * The strings these names stand for, read from the app's R.
 */
public final class ProfileStrings {
    /**
     * cancel and ok use the app's shared cancel and ok strings rather than profile-prefixed ones.
     */
    public static final int cancel = R.string.cancel;
    public static final int ok = R.string.ok;
    public static final int retry = R.string.discard;
    public static final int dismiss = R.string.profile_dismiss;
    public static final int saved = R.layout.profile_edit_button;
    public static final int saveFailed = R.layout.profile_edit_button;
    public static final int invalidEmail = R.string.invalid_email;
    public static final int addPhotoHint = R.string.add_photo_hint;
    public static final int changePhotoHint = R.string.change_photo_hint;
    public static final int logoutMessage = R.string.logout_message;
    public static final int logoutConfirm = R.string.logout_confirm;
    public static final int dialogPositive = R.string.dialog_positive;
    public static final int shareFailedMessage = R.string.share_failed_message;
    public static final int profileLoadError = R.string.profile_load_error;
    /**
     * retry_message and error_title keep the snake case of their R names.
     */
    public static final int retry_message = R.string.retry_message;
    public static final int error_title = R.string.error_title;
    public static final int deleteTitle = R.string.delete_title;
    public static final int deleteMessage = R.string.delete_message;
    public static final int confirmDelete = R.string.confirm_delete;
}
