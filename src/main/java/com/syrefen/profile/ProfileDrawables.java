/*
 * Copies the profile photo placeholder drawable id from the app's R into a constant.
 */
package com.syrefen.profile;

import ru.nashestvie.custom.R;

/**
 * The drawables these names stand for, read from the app's R.
 */
public final class ProfileDrawables {
    public static final int placeholder = R.drawable.ic_photo_placeholder;
}
