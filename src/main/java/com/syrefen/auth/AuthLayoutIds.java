/*
 * Names the layout ids of the sign-in screens: method choice, login, sign-up and social forms, PIN
 * entry and keypad, and loading, content and list layouts, each copied from the app's R.
 */
package com.syrefen.auth;

import ru.nashestvie.custom.R;

/**
 * The layouts these names stand for, read from the app's R.
 */
public final class AuthLayoutIds {
    public static final int selectMethod = R.layout.auth_select_method;
    public static final int loginForm = R.layout.auth_login_form;
    public static final int signUpForm = R.layout.auth_sign_up_form;
    public static final int profileItem = R.layout.auth_profile_item;
    public static final int loading = R.layout.auth_loading;
    public static final int enterPin = R.layout.auth_enter_pin;
    public static final int pinKeypad = R.layout.auth_pin_keypad;
    public static final int content = R.layout.auth_content;
    public static final int socialForm = R.layout.auth_social_form;
    public static final int recyclerAuth = R.layout.auth_recycler_auth;
    public static final int signUpItem = R.layout.auth_sign_up_item;
}
