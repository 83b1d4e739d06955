/*
 * Maps the web toolbar's end icon name to the options-menu drawable id.
 */
package com.syrefen.web;

import ru.nashestvie.custom.R;

/**
 * The drawables these names stand for, read from the app's R.
 */
public final class WebToolbarIcons {
    public static final int end = R.drawable.ic_options_menu;
}
