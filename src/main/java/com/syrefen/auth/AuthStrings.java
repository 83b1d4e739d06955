/*
 * Names the string resource ids of the sign-in screens: error messages, confirmation and
 * moderation notices, dialog buttons, and the email and SMS switch labels. Snake case names repeat
 * their R entry; camel names read the entry given beside them.
 */
package com.syrefen.auth;

import ru.nashestvie.custom.R;

/**
 * The strings these names stand for, read from the app's R.
 */
public final class AuthStrings {
    public static final int authErrorResId = R.string.auth_error;
    public static final int searchErrorResId = R.string.auth_search_error;
    public static final int unknownError = R.string.auth_unknown_error;
    public static final int auth_signup_status_declined = R.string.auth_signup_status_declined;
    public static final int error_api = R.string.error_api;
    public static final int ok = R.string.ok;
    /**
     * confirmMessage and confirmation_message read separate entries, so one is not a copy of the
     * other.
     */
    public static final int confirmMessage = R.string.auth_confirm_message;
    public static final int confirmation_message = R.string.auth_confirmation_message;
    public static final int defaultDescription = R.string.auth_default_description;
    public static final int defaultText = R.string.auth_default_text;
    public static final int defaultTitle = R.string.auth_default_title;
    public static final int email_switch_button = R.string.email_switch_button;
    public static final int email_title = R.string.email_title;
    public static final int errorDialogAction = R.string.auth_error_dialog_action;
    /**
     * A pair, one title for a complete login and one for an incomplete one.
     */
    public static final int loginTitleComplete = R.string.auth_login_title_complete;
    public static final int loginTitleIncomplete = R.string.auth_login_title_incomplete;
    public static final int phone_code_format = R.string.phone_code_format;
    public static final int positiveButton = R.string.auth_positive_button;
    public static final int premoderationMessage = R.string.auth_premoderation_message;
    public static final int sms_switch_button = R.string.sms_switch_button;
    public static final int sms_title = R.string.sms_title;
}
