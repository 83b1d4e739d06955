/*
 * Maps the web toolbar's tint name to its colour resource id.
 */
package com.syrefen.web;

import ru.nashestvie.custom.R;

/**
 * The colours these names stand for, read from the app's R.
 */
public final class WebToolbarColors {
    public static final int tint = R.color.web_toolbar_tint;
}
